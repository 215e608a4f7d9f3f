/*
 * Drives FirstActivity under Robolectric: launch builds a fresh activity each call, and shown
 * idles the main looper before reading the fragment in frmContainer. The tests cover the start
 * page and the permission request, and the live traffic switch saved in default preferences. They
 * also cover share, rate, more and exit from both the options menu and the drawer, category pages
 * with back navigation, and the wallpaper preview's result toasts.
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private FirstActivity launch() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /**
     * Reads the title from the app's own Toolbar, which FirstActivity changes when it shows a
     * page.
     */
    private static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static Menu drawerMenu(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    private static SwitchCompat liveTraffic(Activity a) {
        // The live traffic switch is the action view of a drawer menu item, not a view in the
        // layout.
        return (SwitchCompat) drawerMenu(a).findItem(R.id.mi_drawer_item_live_traffic).getActionView();
    }

    private static void declare(String name, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.protectionLevel = level;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
    }

    /**
     * Idling first lets pending fragment transactions commit; without it the container may still
     * hold the previous page.
     */
    private static Object shown(FirstActivity a) {
        shadowOf(a.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.frmContainer);
    }

    @Test
    public void launchShowsStartPageAndAsksForMissingPermissions() {
        // Robolectric's package manager knows no framework permission: declare their levels.
        declare(Manifest.permission.INTERNET, PermissionInfo.PROTECTION_NORMAL);
        // Declared dangerous, so the launch must request it; INTERNET is declared normal and must
        // not be requested.
        declare(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionInfo.PROTECTION_DANGEROUS);
        declare(Manifest.permission.ACCESS_FINE_LOCATION, PermissionInfo.PROTECTION_DANGEROUS);
        FirstActivity a = launch();
        assertEquals(a.getString(R.string.app_name), title(a));
        assertNotNull(liveTraffic(a));
        assertTrue(shown(a) instanceof StartFragment);
        List<String> asked = Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        assertFalse(asked.contains(Manifest.permission.INTERNET));
        TextView snackbar = a.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar explains the request; the expected text is kept exactly as the app shows
        // it.
        assertEquals("Permission Need for our experiance.", snackbar.getText().toString());

        // Once every requested permission is granted, a new launch asks for none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.toArray(new String[0]));
        FirstActivity granted = launch();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void liveTrafficChoiceIsSavedForTheNextLaunch() {
        FirstActivity a = launch();
        // Checked by default; unchecking writes false under actionview, and the next launch reads
        // the switch back from that value.
        assertTrue(liveTraffic(a).isChecked());
        liveTraffic(a).setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("actionview", true));
        assertFalse(liveTraffic(launch()).isChecked());
    }

    @Test
    public void shareRateMoreAndExitFromMenuAndDrawer() {
        String store = "https://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        // Row one holds the options-menu ids and row two the drawer ids for the same four actions,
        // in the same order.
        int[][] items = {{R.id.share_app, R.id.rate_us, R.id.more_app, R.id.exit_app},
                {R.id.nav_share, R.id.nav_rate, R.id.navMore, R.id.navExit}};
        for (int[] ids : items) {
            FirstActivity a = launch();
            ShadowActivity sa = shadowOf(a);
            // The row is identified by its first id, and each row gets its own fresh activity.
            boolean drawer = ids[0] == R.id.nav_share;
            for (int id : ids) {
                if (drawer) {
                    drawerMenu(a).performIdentifierAction(id, 0);
                } else {
                    assertTrue(sa.clickMenuItem(id));
                }
            }
            // The last started comes first.
            assertEquals(a.getString(R.string.moreapps_url), sa.getNextStartedActivity().getDataString());
            // The rate action opens the store page built from the package name.
            assertEquals(store, sa.getNextStartedActivity().getDataString());
            // Share goes through a chooser that wraps a send intent whose text contains the store
            // link.
            Intent chooser = sa.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));
            // Exit finishes the activity after the other three have started theirs.
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void categoriesShowTheirPageAndBackReturnsToStart() {
        FirstActivity a = launch();
        // The two arrays pair up by index: each drawer item with the string expected as both page
        // text and toolbar title.
        int[] ids = {R.id.navArtdesign, R.id.navLivewallpaper, R.id.navFrames, R.id.navSuit, R.id.navTools, R.id.navEntertainnment};
        int[] names = {R.string.art_design, R.string.live_wallpaper, R.string.frames, R.string.suit, R.string.tools, R.string.entertainment};
        for (int i = 0; i < ids.length; i++) {
            drawerMenu(a).performIdentifierAction(ids[i], 0);
            CategoryFragment page = (CategoryFragment) shown(a);
            assertEquals(a.getString(names[i]), ((TextView) page.getView()).getText().toString());
            assertEquals(a.getString(names[i]), title(a));
        }
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opening without animation puts the drawer open at once, so the first back press only has
        // to close it.
        drawer.openDrawer(GravityCompat.START, false);
        shown(a);
        a.onBackPressed();
        // The first back press closes the drawer and leaves the category page in place.
        assertTrue(shown(a) instanceof CategoryFragment);
        // Robolectric draws no frames: let the drawer's slide end, then draw one.
        shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        drawer.computeScroll();
        shadowOf(a.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer closed, back returns to the start page instead of finishing the
        // activity.
        a.onBackPressed();
        assertTrue(shown(a) instanceof StartFragment);
        assertEquals(a.getString(R.string.app_name), title(a));
        assertFalse(a.isFinishing());
        // The page back is a fresh StartFragment, and results go to it.
        assertSame(shown(a), ReflectionHelpers.getField(a, "startFragment"));
        ((StartFragment) shown(a)).getView().findViewById(R.id.btnSetWallpaper).performClick();
        // The preview started from the restored start page delivers its result, and RESULT_OK must
        // produce the success toast.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Live wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startButtonOpensThePreviewAndGetsItsResult() {
        FirstActivity a = launch();
        ((StartFragment) shown(a)).getView().findViewById(R.id.btnSetWallpaper).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        // The button starts the system live-wallpaper preview aimed at this app's wallpaper
        // service.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.intent.getAction());
        assertEquals(new ComponentName(a, GodLiveWallpaperService.class),
                preview.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Live wallpaper not set", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertEquals("Live wallpaper set", ShadowToast.getTextOfLatestToast());
        // One toast per result, cancel then OK, so exactly two are shown.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
