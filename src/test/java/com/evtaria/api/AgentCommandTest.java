/*
 * Checks how the agent reacts to broadcasts: opting out and back in, token refresh, profile
 * changes, device info, shutdown, turning logs on and off, and pending events after device info
 * succeeds. Commands go out as package-scoped COMMAND broadcasts that carry command_extra. Each
 * test then polls with waitFor for the effect, read from agent fields, preferences, broadcasts
 * recorded by Robolectric or requests the local server received. Settings published before start()
 * set the profile cache time to 0 and the refresh period to 1, so refreshes fall within a wait.
 */
package com.evtaria.api;

import android.content.Context;
import android.content.Intent;

import com.draronor.adsconfig.EvtariaAds;
import com.evtaria.api.debug.LogActivity;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.sensor.service.SensorService;
import com.evtaria.user.UserDeviceInfoSender;
import com.evtaria.user.UserProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgentCommandTest extends AgentTestBase {

    /**
     * Only Integer and String values are handled; any other non-null type fails the String cast
     * with ClassCastException. A null value sends the command with no extra, as the opt-out and
     * opt-in commands do.
     */
    private void command(String command, String key, Object value) {
        // The action is prefixed with the package name, so only receivers for this app's own
        // command action get it.
        Intent intent = new Intent(app.getPackageName() + ".com.pg.COMMAND").putExtra("command_extra", command);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value != null) {
            intent.putExtra(key, (String) value);
        }
        app.sendBroadcast(intent);
    }

    @Test
    public void optOutStopsSensorsAndUploadsAlsoAtTheNextStartAndOptInRestartsThem() throws Exception {
        start();
        command("com.pg.DEVICE_OPTED_OUT", null, null);
        // The test waits for the uploader to be cleared, then expects the sensor manager, ping
        // scheduler and device info sender to be gone as well.
        waitFor(() -> get(agent(), "eventUploader") == null);
        assertNull(get(agent(), "sensorManager"));
        assertNull(get(agent(), "pingScheduler"));
        assertNull(get(agent(), "deviceInfoSender"));

        // A new agent must read the saved opt-out: after init's thread is joined, the SDK stays
        // stopped and no uploader exists.
        resetAgent();
        EvtariaAds.init(app);
        agent().initThread.join(10000);
        assertFalse(SensorService.isSDKStarted);
        assertNull(get(agent(), "eventUploader"));

        // Opting back in must start the SDK again and set the profile's OPT_OUT property to false.
        command("com.pg.DEVICE_OPTED_IN", null, null);
        waitFor(() -> SensorService.isSDKStarted);
        assertNotNull(get(agent(), "sensorManager"));
        assertFalse(agent().getUserManager().getProfile().getProperties().getBoolean("OPT_OUT"));
    }

    @Test
    public void tokenRefreshAndSharedExternalIdReachTheServer() throws Exception {
        server.publish("/personalagent/settings", "{\"settings\":[{\"name\":\"profile_cache_valid_duration\",\"value\":0},"
                + "{\"name\":\"profile_update_frequency\",\"value\":1}]}");
        start();
        UserProfile profile = agent().getUserManager().getProfile();
        // The next profile refresh must pick up this new server-side token and broadcast
        // USER_TOKEN_REFRESH.
        server.user(profile.getUsername()).put("access_token", "token-2");
        // the profile refresh takes the new token and broadcasts USER_TOKEN_REFRESH
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> (app.getPackageName() + ".USER_TOKEN_REFRESH").equals(i.getAction())));
        command("cmd_share_external_id", "external_id_extra", "ext-7");
        // The first PUT under the partner path must carry the refreshed token in its query, so the
        // share must use the refreshed token.
        waitFor(() -> server.received("PUT", "/personalagent/partner/ext-7").size() == 1);
        assertEquals("access_token=token-2", server.received("PUT", "/personalagent/partner/").get(0).query);
    }

    @Test
    public void changedServerProfileSendsTheProfileUpdateCommand() throws Exception {
        server.publish("/personalagent/settings", "{\"settings\":[{\"name\":\"profile_cache_valid_duration\",\"value\":0},"
                + "{\"name\":\"profile_update_frequency\",\"value\":1}]}");
        start();
        UserProfile profile = agent().getUserManager().getProfile();
        server.user(profile.getUsername()).put("profile", new JSONObject().put("age", 30));
        // The profile instance read before the change must be updated in place with the server's
        // JSON, and the saved user entry must contain it too.
        waitFor(() -> "{\"age\":30}".equals(profile.getProperties().getString("PROFILE")));
        waitFor(this::profileUpdateSent);
        assertTrue(PrefsStore.getDefault(app).getString("user_" + profile.getUsername()).contains("age"));
    }

    @Test
    public void deviceInfoIsSentWithTheCommandsReason() throws Exception {
        start();
        // The reason is sent as the enum's ordinal and must reach the server as its name,
        // OS_UPDATE, in a device info body.
        command("cmd_send_device_info", "device_info_reason_extra", UserDeviceInfoSender.Reason.OS_UPDATE.ordinal());
        waitFor(() -> bodies("POST", "/personalagent/deviceinfo").contains("\"OS_UPDATE\""));
    }

    @Test
    public void shutdownSavesTheSensorConfigAndTerminates() throws Exception {
        start();
        String key = "user_" + agent().getUserManager().getProfile().getUsername();
        // The saved user entry has no sensor_1 key before shutdown, so finding it afterwards shows
        // the shutdown wrote it.
        assertFalse(PrefsStore.getDefault(app).getString(key).contains("sensor_1"));
        // the start's profile refresh has broadcast its last command, so it reaches the agent before the shutdown
        waitFor(this::profileUpdateSent);
        // ACTION_SHUTDOWN must stop the SDK, save the sensor config, and drop both the user
        // manager and the uploader.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        waitFor(() -> !SensorService.isSDKStarted);
        assertTrue(PrefsStore.getDefault(app).getString(key).contains("\"sensor_1\":true"));
        assertNull(agent().getUserManager());
        assertNull(get(agent(), "eventUploader"));
    }

    @Test
    public void logsAreEnabledAndDisabledForThisPackageOnlyAndByThisAppOnly() throws Exception {
        start();
        // The logs receiver must be registered with RECEIVER_NOT_EXPORTED, so it does not take
        // broadcasts from other apps.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.intentFilter.hasAction("com.pg.ENABLE_LOGS")
                && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        app.sendBroadcast(new Intent("com.pg.ENABLE_LOGS").putExtra("package", "other.app"));
        waitFor(() -> true);
        assertEquals(Logger.LogLevel.NONE, Logger.INSTANCE.getLevel());
        app.sendBroadcast(new Intent("com.pg.ENABLE_LOGS").putExtra("package", app.getPackageName()));
        waitFor(() -> Logger.INSTANCE.getLevel() == Logger.LogLevel.VERBOSE);
        // Turning logs on must also save the level, as 1 under loglevel, besides setting the
        // logger to VERBOSE.
        assertEquals(1, PrefsStore.getDefault(app).getInt("loglevel", 0));
        app.sendBroadcast(new Intent("com.pg.DISABLE_LOGS").putExtra("package", app.getPackageName()));
        waitFor(() -> Logger.INSTANCE.getLevel() == Logger.LogLevel.NONE);
    }

    @Test
    public void deviceInfoSuccessPostsPendingEvents() throws Exception {
        start();
        // The test waits for the start's single device info POST before sending the success
        // broadcast, so exactly one events POST can follow.
        waitFor(() -> server.received("POST", "/personalagent/deviceinfo").size() == 1);
        Robolectric.buildActivity(LogActivity.class).setup();
        // A success broadcast tagged context_device_info_sent must make the agent post its pending
        // events once.
        app.sendBroadcast(new Intent(app.getPackageName() + ".HTTP_REQUEST_SUCCEED")
                .putExtra("context", "context_device_info_sent"));
        waitFor(() -> server.received("POST", "/personalagent/events").size() == 1);
    }

    /**
     * True once any recorded broadcast carries cmd_user_profile_update as its command.
     */
    private boolean profileUpdateSent() {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "cmd_user_profile_update".equals(i.getStringExtra("command_extra")));
    }
}
