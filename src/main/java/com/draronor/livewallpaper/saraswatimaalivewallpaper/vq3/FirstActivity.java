/*
 * Main screen: sets up the toolbar, the navigation drawer and the Evtaria SDK, then shows
 * StartFragment in the container. A switch in the drawer turns four SDK sensor flags on or off
 * together and saves the choice under "actionview", which defaults to on and is applied again on
 * every start. Drawer category items swap in a CategoryFragment whose "type" argument is also the
 * toolbar title, while share, rate, more apps and exit act in place. The options menu offers the
 * same four actions. Back closes the drawer first; otherwise it restores StartFragment and clears
 * the checked drawer item.
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.evtaria.api.PGAgent;
import com.draronor.adsconfig.EventLogger;
import com.draronor.adsconfig.EvtariaAds;
import com.draronor.livewallpaper.saraswatimaalivewallpaper.gallery.dummy.PermissionHelper;
import com.draronor.livewallpaper.saraswatimaalivewallpaper.gallery.dummy.PrefsHelper;

/**
 * Drawer-based host activity with a Evtaria on/off switch in the drawer and a fragment
 * container that starts with StartFragment.
 */
@Keep
public class FirstActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept so category picks and back can change its title.
     */
    private Toolbar toolbar;
    /**
     * Id of the last drawer item picked, which onBackPressed unchecks; it stays 0 until the first
     * pick, so a back press before then finds no item.
     */
    private int menuID;
    /**
     * The fragment that onActivityResult forwards to; back replaces it with a new one.
     */
    private StartFragment startFragment;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        EventLogger.getInstance(getApplicationContext()).logEvent("First Activity onCreate");

        // The SDK is started before the alert and before any setSensorEnabled call below.
        EvtariaAds.init(getApplicationContext());
        EvtariaAds.setAppSensorAlert(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        MenuItem liveTrafficItem = navigationView.getMenu().findItem(R.id.mi_drawer_item_live_traffic);
        // The switch is this drawer item's action view, so the menu has to give that item a
        // SwitchCompat, or the cast fails.
        final SwitchCompat live_traffic = (SwitchCompat) MenuItemCompat.getActionView(liveTrafficItem);
        // Defaults to true, so on a first launch with nothing saved all four flags are turned on.
        boolean bool_live_traffic = PrefsHelper.getBoolean("actionview", true, getApplicationContext());
        live_traffic.setChecked(bool_live_traffic);
        // toggle the Evtaria operational mode flags
        if (bool_live_traffic) {
            // Flags 8, 4, 1 and 2 are the same bits EvtariaAds.init ORs into its mask; the on and
            // off branches use different orders but set the same four flags.
            PGAgent.setSensorEnabled(8, true);
            PGAgent.setSensorEnabled(4, true);
            PGAgent.setSensorEnabled(1, true);
            PGAgent.setSensorEnabled(2, true);
        } else {
            PGAgent.setSensorEnabled(4, false);
            PGAgent.setSensorEnabled(1, false);
            PGAgent.setSensorEnabled(2, false);
            PGAgent.setSensorEnabled(8, false);
        }
        // The listener is attached after setChecked above, so restoring the saved state neither
        // fires it nor writes the preference again.
        live_traffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch itself rather than isChecked; both already hold the new state
                // when this runs.
                if (live_traffic.isChecked()) {
                    PGAgent.setSensorEnabled(8, true);
                    PGAgent.setSensorEnabled(4, true);
                    PGAgent.setSensorEnabled(1, true);
                    PGAgent.setSensorEnabled(2, true);
                } else {

                    PGAgent.setSensorEnabled(4, false);
                    PGAgent.setSensorEnabled(1, false);
                    PGAgent.setSensorEnabled(2, false);
                    PGAgent.setSensorEnabled(8, false);
                }
                // Saved after the flags change, so the next onCreate applies the same state again.
                PrefsHelper.setBoolean("actionview", live_traffic.isChecked(), getApplicationContext());

            }
        });

        startFragment = new StartFragment();
        navigationView.setNavigationItemSelectedListener(this);
        // Replaced without a back-stack entry, so the start screen is the base state that back
        // falls through to.
        getSupportFragmentManager().beginTransaction().replace(R.id.frmContainer, startFragment, null).commit();

        PermissionHelper.checkAndRequestPermissions(this,findViewById(R.id.relParent),"Permission Need for our experiance.");

    }


    @Override
    protected void onDestroy() {
        // Removes whatever fragment is in the container; commitAllowingStateLoss is used because
        // the state may already be saved when onDestroy runs.
        getSupportFragmentManager()
                .beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.frmContainer))
                .commitAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns true, so the menu event counts as handled even for an unknown id.
        switch (item.getItemId()) {
            case R.id.share_app:
                selectShareApp();
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick ShareApp");

                break;
            case R.id.rate_us:
                selectRateUs();
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick RateUs");

                break;
            case R.id.more_app:
                selectMoreApps();
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick More App");

                break;
            case R.id.exit_app:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick Exit App");

                // Finishes only this activity.
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        CategoryFragment dataFragment;
        Bundle data = new Bundle();
        // Recorded for every item, including share, rate, more and exit, so a later back press
        // unchecks that item too.
        menuID = item.getItemId();
        dataFragment = new CategoryFragment();
        // Category items set "type" and go on to the fragment swap; share, rate, more and exit
        // return early and leave the current fragment in place.
        switch (menuID) {
            case R.id.navArtdesign:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick Art & Design");

                data.putString("type", getString(R.string.art_design));

                break;

            case R.id.navLivewallpaper:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick Live Wallpaper");

                data.putString("type", getString(R.string.live_wallpaper));

                break;
            case R.id.navFrames:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick Frames");

                data.putString("type", getString(R.string.frames));

                break;
            case R.id.navSuit:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick Suit");

                data.putString("type", getString(R.string.suit));

                break;
            case R.id.navTools:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick Tools");

                data.putString("type", getString(R.string.tools));

                break;
            case R.id.navEntertainnment:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick Entertainment");

                data.putString("type", getString(R.string.entertainment));

                break;
            case R.id.nav_share:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick  Navigation ShareApp");

                selectShareApp();
                return true;
            case R.id.nav_rate:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick  Navigation RateUs");

                selectRateUs();
                return true;
            case R.id.navMore:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick  Navigation More App");

                selectMoreApps();
                return true;
            case R.id.navExit:
                EventLogger.getInstance(getApplicationContext()).logEvent("FirstActivity Onclick  Navigation Exit App");

                finish();
                return true;
            default:
                break;
        }
        // A pick pops the last entry, removes the container's fragment, then adds the category
        // fragment under the entry "startfragment"; because each pick pops one entry and adds one,
        // at most one category entry is on the back stack.
        dataFragment.setArguments(data);
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.frmContainer)).commit();
        // The title is the same "type" string the fragment receives; an id that matches no case
        // gives a fragment with no type and a null title.
        toolbar.setTitle(data.getString("type"));
        getSupportFragmentManager().beginTransaction().replace(R.id.frmContainer, dataFragment)
                .addToBackStack("startfragment").commit();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it. Otherwise StartFragment goes back into the
        // container first and super.onBackPressed then pops the category entry, or leaves the
        // activity when the back stack is empty.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startFragment = new StartFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.frmContainer, startFragment)
                    .commit();
            toolbar.setTitle(R.string.app_name);
            // findItem returns null for the starting 0 or for any id that is not in the drawer
            // menu, so the check avoids calling setChecked on null.
            if (navigationView.getMenu().findItem(menuID) != null) {
                navigationView.getMenu().findItem(menuID).setChecked(false);
            }

            super.onBackPressed();
        }
    }

    private void selectShareApp() {
        // The share text is the app name plus its store page, built from this package name so it
        // follows the installed application id.
        String shareBody = "Hey! Try this app " + getString(R.string.app_name) + " \n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n(Open it in Google Play Store to Download the Application)";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        // Wrapped in a chooser so the user picks the target app on every share.
        startActivity(Intent.createChooser(sharingIntent, "Share App To"));
    }

    private void selectRateUs() {
        // Opens the store page as a web link, so any app that handles the link can open it.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    private void selectMoreApps() {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.moreapps_url))));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the StartFragment created last, in onCreate or on back.
        startFragment.onActivityResult(requestCode, resultCode, data);
    }

}
