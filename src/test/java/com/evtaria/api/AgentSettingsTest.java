/*
 * Checks that server settings and stored version values reach the parts of the agent that use
 * them. The first test publishes settings before start(), then reads their effects from
 * preferences, a broadcast, the uploader's flush duration and the installed-app sensor's params.
 * The second test seeds old OS and SDK versions, expects device info posts with both reasons, and
 * then expects the stored values to be replaced.
 */
package com.evtaria.api;

import android.content.Intent;
import android.os.Build;

import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.sensor.SensorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentSettingsTest extends AgentTestBase {

    @Test
    public void serverSettingsReachTheirUsers() throws Exception {
        // The events_api_frequency of 7 is expected as 7 in LOCATION_UPDATE_INTERVAL and as 7000
        // ms in both flushDuration and APP_SCAN_DURATION. The ping interval is sent as the string
        // "1".
        server.publish("/personalagent/settings", "{\"settings\":[{\"name\":\"events_api_frequency\",\"value\":7},"
                + "{\"name\":\"ipaddress_ping_interval\",\"value\":\"1\"},"
                + "{\"name\":\"profile_cache_valid_duration\",\"value\":0},{\"name\":\"profile_update_frequency\",\"value\":1}]}");
        start();
        // pings every second; the profile is refreshed every second as no cache holds it
        waitFor(() -> server.received("POST", "/personalagent/ping").size() >= 3
                && server.received("GET", "/personalagent/user/").size() >= 3);
        assertEquals(7, PrefsStore.getDefault(app).getInt("LOCATION_UPDATE_INTERVAL", 0));
        boolean announced = false;
        // Checks every recorded broadcast for the frequency-changed action; the |= keeps the flag
        // true once it is found.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= "LOCATION_UPDATE_FREQUENCY_CHANGED".equals(intent.getAction());
        }
        assertTrue(announced);
        assertEquals(7000L, get(get(agent(), "eventUploader"), "flushDuration"));
        Map<?, ?> params = (Map<?, ?>) get(agent().getSensor(SensorType.INSTALLED_APP_SENSOR), "params");
        assertEquals(7000L, params.get("APP_SCAN_DURATION"));
    }

    @Test
    public void changedOsAndSdkVersionsAreSentWithTheirReasons() throws Exception {
        PrefsStore prefs = PrefsStore.getDefault(app);
        // These seeded values are meant to differ from the running versions, so start() must
        // report OS_UPDATE and SDK_UPDATE and then store the current values.
        prefs.putInt("os_version", 21);
        prefs.putString("sdk_version", "0.9");
        start();
        waitFor(() -> bodies("POST", "/personalagent/deviceinfo").contains("\"OS_UPDATE\"")
                && bodies("POST", "/personalagent/deviceinfo").contains("\"SDK_UPDATE\""));
        assertEquals(Build.VERSION.SDK_INT, prefs.getInt("os_version", 0));
        assertFalse("0.9".equals(prefs.getString("sdk_version")));
    }
}
