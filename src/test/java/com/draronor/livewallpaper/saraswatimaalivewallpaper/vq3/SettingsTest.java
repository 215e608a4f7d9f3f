/*
 * Drives the settings screen through Robolectric: the toolbar title, the background preference and
 * its picker, the ads on both screens, and what a chosen background writes to preferences and to
 * the wallpaper service's static bitmap. Each test opens a new SettingPreferenceActivity. The
 * @Before step clears the AdManager singleton and the service's background bitmap, so nothing
 * carries over between tests. The helpers idle the main looper before reading the fragment in
 * R.id.content.
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.draronor.adsconfig.AdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void reset() {
        // Clearing the static instance means the next activity does not reuse an AdManager left by
        // an earlier test.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        GodLiveWallpaperService.backgroundBitmap = null;
    }

    private static SettingPreferenceActivity open() {
        return Robolectric.buildActivity(SettingPreferenceActivity.class).setup().get();
    }

    private static Object content(Activity a) {
        // Fragment transactions are applied only once the looper runs, so without idling this
        // could return the fragment that was shown before.
        shadowOf(a.getMainLooper()).idle();
        return a.getFragmentManager().findFragmentById(R.id.content);
    }

    private static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Taps the background preference; returns the picker it opens. */
    private static BackgroundFragment pickBackground(Activity a) {
        // Clicks position 0 of the preference list, which the test takes to be the background
        // preference, and then reads whichever fragment replaced the settings.
        ListView list = ((SettingsFragment) content(a)).getView().findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0);
        return (BackgroundFragment) content(a);
    }

    @Test
    public void settingsScreenHasBackgroundPreferenceAndNativeAd() {
        SettingPreferenceActivity a = open();
        assertEquals("Settings", title(a));
        SettingsFragment settings = (SettingsFragment) content(a);
        assertSame(SettingsFragment.backgroundPreference, settings.findPreference("background"));
        ViewGroup adHost = a.findViewById(R.id.adnative);
        assertTrue(adHost.getChildAt(0) instanceof NativeExpressAdView);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and clicking each such child
        // must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickingABackgroundSavesItAndReturnsToSettings() {
        SettingPreferenceActivity a = open();
        BackgroundFragment picker = pickBackground(a);
        assertEquals("Background", title(a));
        assertTrue(((ViewGroup) picker.getView().findViewById(R.id.relads)).getChildAt(0) instanceof AdView);
        GridView grid = picker.getView().findViewById(R.id.gridview);
        // The grid must offer ten backgrounds, and each tile must be a SquareImageView.
        assertEquals(10, grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getView(0, null, grid) instanceof SquareImageView);

        // Clicking position 2 must save R.drawable.bg3 under selectbg, set background to true, and
        // pop back to the settings fragment.
        grid.performItemClick(null, 2, 2);
        assertTrue(content(a) instanceof SettingsFragment);
        assertEquals("Settings", title(a));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(R.drawable.bg3, prefs.getInt("selectbg", 0));
        assertTrue(prefs.getBoolean("background", false));
        // The scaled bitmap must match the screen size the settings fragment recorded, not the
        // drawable's own size.
        int width = SettingsFragment.screenWidth;
        assertEquals(width, GodLiveWallpaperService.backgroundBitmap.getWidth());
        assertEquals(SettingsFragment.screenHeight, GodLiveWallpaperService.backgroundBitmap.getHeight());
        // The check runs on the current activity and on a newly opened one, so the icon must also
        // be rebuilt from the saved choice. Integer division gives its size: a 480-pixel width
        // yields a 96 by 120 icon.
        for (SettingPreferenceActivity screen : new SettingPreferenceActivity[]{a, open()}) {
            content(screen);
            Drawable icon = SettingsFragment.backgroundPreference.getIcon();
            assertEquals(width / 5, icon.getIntrinsicWidth());
            assertEquals(width / 4, icon.getIntrinsicHeight());
        }
    }

    @Test
    public void noAdViewsWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, neither the native ad on the settings screen nor the banner in
        // the picker may be added.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingPreferenceActivity a = open();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adnative)).getChildCount());
        ViewGroup relads = pickBackground(a).getView().findViewById(R.id.relads);
        assertEquals(0, relads.getChildCount());
    }
}
