/*
 * Robolectric tests for the agent's start against the local test server. A first start registers a
 * user and sends device info, ping, sensors, settings and user requests. A restart reuses the
 * saved profile. Other tests cover a start with a partner key and a start with no server at all.
 * Each test relies on the base class clearing the agent's static state before and after it runs.
 */
package com.evtaria.api;

import android.content.Intent;
import android.database.Cursor;

import com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3.FirstActivity;
import com.evtaria.lormemex.LormeMex;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.sensor.service.SensorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentStartTest extends AgentTestBase {

    @Test
    public void startRegistersStartsItsPartsAndASecondStartUsesTheSavedProfile() throws Exception {
        start();
        // The requests are sent in the background, so one bounded wait covers all of them
        // together. It also waits for the stored "http_requests" value to be empty and for at
        // least six rows in the HTTP log.
        waitFor(() -> server.received("POST", "/personalagent/deviceinfo").size() == 1
                && server.received("POST", "/personalagent/ping").size() == 1
                && server.received("POST", "/personalagent/sensors").size() == 1
                && server.received("GET", "/personalagent/settings").size() == 1
                && server.received("GET", "/personalagent/user/").size() == 1
                && agent().getStorage().load("http_requests").length() == 0
                && httpLogCount() >= 6);
        assertEquals(1, server.received("POST", "/personalagent/user").size());
        // The body carries "APP" here, while the partner start below carries "PARTNER".
        assertTrue(server.received("POST", "/personalagent/user").get(0).body().contains("\"APP\""));
        assertTrue(bodies("POST", "/personalagent/deviceinfo").contains("NEW_USER"));
        assertTrue(bodies("POST", "/personalagent/sensors").contains("\"sensor_4\":true"));
        // The username is kept so the restart can prove it reads the same saved profile.
        String username = agent().getUserManager().getProfile().getUsername();
        boolean initialized = false;
        // OR-ing over every recorded broadcast makes the check independent of broadcast order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            initialized |= intent.getAction().equals(app.getPackageName() + ".com.evtaria.SDK_INITIALIZED");
        }
        assertTrue(initialized);
        assertNotNull(get(agent(), "eventUploader"));

        // resetAgent leaves the app's files in place. The second start therefore registers no new
        // user and keeps the username, but still sends a second ping. The sensors count stays at
        // one.
        resetAgent();
        start();
        assertEquals(1, server.received("POST", "/personalagent/user").size());
        assertEquals(username, agent().getUserManager().getProfile().getUsername());
        waitFor(() -> server.received("POST", "/personalagent/ping").size() == 2);
        assertEquals(1, server.received("POST", "/personalagent/sensors").size());
    }

    private static int httpLogCount() {
        // try-with-resources closes the cursor once its row count is read.
        try (Cursor httpLog = Logger.INSTANCE.queryHttpLogs()) {
            return httpLog.getCount();
        }
    }

    @Test
    public void partnerStartRegistersAPartnerProfile() throws Exception {
        LormeMex.initWithPartnerAppKey(app, "partner-key", PGSettings.forNativeApp());
        waitFor(() -> SensorService.isSDKStarted);
        assertTrue(server.received("POST", "/personalagent/user").get(0).body().contains("\"PARTNER\""));
    }

    @Test
    public void withoutServerTheStartGivesUpQuietly() throws Exception {
        server.stop();
        server = null;
        // Building the activity is what creates the agent here, since agent() is dereferenced on
        // the next line.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The join is bounded at 10 s. After it, the SDK must not be marked started and the
        // activity must not be finishing.
        agent().initThread.join(10000);
        assertFalse(SensorService.isSDKStarted);
        assertFalse(activity.isFinishing());
    }
}
