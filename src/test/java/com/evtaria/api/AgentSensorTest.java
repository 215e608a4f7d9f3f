/*
 * Tests the agent's sensors against what the app shows and declares: the live-traffic switch in
 * the drawer, the permissions in the manifest, the runtime location request and the installed-apps
 * notice. FirstActivity drives these through its dialogs and its navigation drawer. Results are
 * read from the agent's sensors, the recorded dialogs and permission requests, server request
 * bodies and saved preferences. NOTICE is the text that tells the installed-apps notice apart from
 * other dialogs.
 */
package com.evtaria.api;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;

import com.draronor.adsconfig.EvtariaAds;
import com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3.FirstActivity;
import com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3.R;
import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.sensor.SensorType;

import com.evtaria.standin.EvtariaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentSensorTest extends AgentTestBase {

    private static final String NOTICE = "list of other apps";

    @Test
    public void drawerSwitchOffBeforeTheStartFinishedHoldsAndSurvivesARestart() throws Exception {
        // a request without its body keeps the stand-in's one handler thread, so the start waits
        Socket hold = new Socket("127.0.0.1", EvtariaServer.PORT);
        // A Content-Length of 1 with no body leaves the server waiting to read. Writing 'x'
        // afterwards completes the request and lets the start go on.
        hold.getOutputStream().write("POST /hold HTTP/1.1\r\nContent-Length: 1\r\n\r\n".getBytes());
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ((SwitchCompat) MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.mi_drawer_item_live_traffic)))
                .setChecked(false);
        assertNull(agent().getSensor(SensorType.LOCATION));
        hold.getOutputStream().write('x');
        waitFor(AgentSensorTest::allSensorsOff);
        hold.close();
        // After a reset and a new start, every sensor must still be off, so the switch's choice
        // must have been saved.
        resetAgent();
        start();
        assertTrue(allSensorsOff());
    }

    /**
     * Returns false as soon as a type has no sensor or has an enabled one, and true only when
     * every type exists and is disabled.
     */
    private static boolean allSensorsOff() {
        for (SensorType type : SensorType.values()) {
            if (agent().getSensor(type) == null || agent().getSensor(type).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void sensorWhosePermissionTheManifestLacksStopsTheStart() {
        // The manifest is made to request only INTERNET, fine location and GET_TASKS. Init must
        // then throw PGException with the installed-app sensor's error code.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.GET_TASKS};
        try {
            EvtariaAds.init(app);
            fail();
        } catch (PGException e) {
            assertEquals(SensorType.INSTALLED_APP_SENSOR.getErrorCode(), e.getErrorCode());
        }
    }

    @Test
    public void missingLocationGrantIsAskedForInADialog() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Accepts every dialog except the installed-apps notice, so the flow goes on to the
        // runtime request, which must ask for ACCESS_FINE_LOCATION alone.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!shadowOf((AlertDialog) dialog).getMessage().toString().contains(NOTICE)) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
    }

    @Test
    public void appScanningNoticeIsShownOnceAndItsOkSendsTheInstalledApps() throws Exception {
        Robolectric.buildActivity(FirstActivity.class).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains(NOTICE));
        // The test waits until the installed-app sensor exists before pressing OK, so the click
        // has a sensor to act on.
        waitFor(() -> agent().getSensor(SensorType.INSTALLED_APP_SENSOR) != null);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The app's own package name is expected among the installed apps sent in the events body.
        waitFor(() -> bodies("POST", "/personalagent/events").contains(app.getPackageName()));
        assertTrue(PrefsStore.getDefault(app).getBoolean("APP_SCANNING_ALERT_SHOWN", false));

        // Clearing the recorded dialogs lets the second launch be checked on its own. With
        // APP_SCANNING_ALERT_SHOWN saved, none of its dialogs may be the notice.
        ShadowDialog.reset();
        Robolectric.buildActivity(FirstActivity.class).setup();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(shadowOf((AlertDialog) dialog).getMessage().toString().contains(NOTICE));
        }
    }
}
