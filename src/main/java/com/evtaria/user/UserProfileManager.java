/*
 * A single daemon thread runs refresh at once and then one update frequency after each run ends.
 * Schedule is called from setProfile and setUpdateFrequency and does nothing before a profile is
 * set or after shutdown. Refresh compares the time with "profile_updated_ts", fetches the record
 * through HttpPersistence, writes the outcome into the profile's properties, saves the profile and
 * broadcasts only after saving. The cache duration is read on each run, so a change to it takes
 * effect at the next run without rescheduling.
 */
package com.evtaria.user;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evtaria.persistence.HttpPersistence;
import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.Preferences;
import com.evtaria.settings.ActivityLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Refreshes the profile from the server's record of the user (GET /personalagent/user/NAME) every
 * update frequency, unless the last refresh is younger than the cache duration (both in seconds).
 * The record gives the user id, the access token and the server's profile; a new token is
 * broadcast as USER_TOKEN_REFRESH and a changed profile as the "cmd_user_profile_update" command.
 */
public class UserProfileManager {

    /**
     * The defaults are one hour of cache validity and one day between refreshes.
     */
    private static final long DEFAULT_CACHE_VALID_SECONDS = 3600L;
    private static final long DEFAULT_UPDATE_FREQUENCY_SECONDS = 86400L;

    private final Application application;
    private final Storage storage;
    private final Preferences preferences;
    private final ScheduledExecutorService executor = ActivityLog.newScheduler("EvtariaProfile");
    /**
     * Holds the schedule in force; each call to schedule cancels and replaces it.
     */
    private ScheduledFuture<?> refresher;
    /**
     * The field is volatile, so the executor thread reads the latest profile set.
     */
    private volatile UserProfile profile;

    public UserProfileManager(Application application, Storage storage, Preferences preferences) {
        this.application = application;
        this.storage = storage;
        this.preferences = preferences;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
        schedule();
    }

    public void setCacheValidDuration(long duration) {
        preferences.putLong("profile_cache_valid_duration", duration);
    }

    public void setUpdateFrequency(long frequency) {
        preferences.putLong("profile_update_frequency", frequency);
        schedule();
    }

    public synchronized void shutdown() {
        // Interrupts any refresh under way. The executor is final, so from then on schedule
        // returns at once and refreshing cannot start again.
        executor.shutdownNow();
    }

    private synchronized void schedule() {
        if (profile == null || executor.isShutdown()) {
            return;
        }
        if (refresher != null) {
            // Cancelling without interrupting lets a refresh under way finish; the new schedule
            // then starts its own run at once.
            refresher.cancel(false);
        }
        // A frequency below one second becomes one, because scheduleWithFixedDelay rejects a delay
        // of zero or less.
        long frequency = Math.max(1L, preferences.getLong("profile_update_frequency", DEFAULT_UPDATE_FREQUENCY_SECONDS));
        refresher = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 0L, frequency, TimeUnit.SECONDS);
    }

    private void refresh() {
        long now = System.currentTimeMillis();
        // Converts seconds to ms: the default 3600 gives 3,600,000, so a run 20 minutes (1,200,000
        // ms) after the last good refresh returns below.
        long validFor = preferences.getLong("profile_cache_valid_duration", DEFAULT_CACHE_VALID_SECONDS) * 1000L;
        if (now - preferences.getLong("profile_updated_ts", 0L) < validFor) {
            return;
        }
        // The profile is read once, so the whole refresh works on one profile even if setProfile
        // replaces it meanwhile.
        UserProfile current = profile;
        HttpPersistence.Response response = HttpPersistence.send(storage, "GET",
                "/personalagent/user/" + Uri.encode(current.getUsername()), null, null);
        // With no response, nothing is recorded and the next run tries again.
        if (response == null) {
            return;
        }
        UserProperties properties = current.getProperties();
        if (!response.isSuccess()) {
            // A failed answer records its status and body, but the timestamp stays, so the next
            // run asks again whatever the cache duration.
            properties.putInt("PROFILE_ERROR_CODE", response.status);
            properties.putString("PROFILE_ERROR_MESSAGE", response.body);
            current.save();
            return;
        }
        try {
            JSONObject record = new JSONObject(response.body);
            // The timestamp is stamped once the body parses, before its fields are read.
            preferences.putLong("profile_updated_ts", now);
            properties.putInt("PROFILE_ERROR_CODE", 0);
            properties.putString("PROFILE_ERROR_MESSAGE", "");
            if (record.has("user_id")) {
                // The user id changes only when the record has the key.
                current.setUserId(record.optString("user_id"));
            }
            // An absent token gives null, which never counts as new.
            String token = record.optString("access_token", null);
            boolean newToken = token != null && !token.equals(current.getAccessToken());
            if (newToken) {
                current.setAccessToken(token);
            }
            JSONObject serverProfile = record.optJSONObject("profile");
            String profileString = serverProfile == null ? null : serverProfile.toString();
            // The server's profile is compared as JSON text with the stored PROFILE.
            boolean changed = profileString != null && !profileString.equals(properties.getString("PROFILE"));
            if (changed) {
                properties.putString("PROFILE", profileString);
            }
            // Saving comes before the broadcasts, so receivers find the new token and profile
            // already stored.
            current.save();
            if (newToken) {
                // The action is the package name, a dot and the name: for package com.example.app
                // it is "com.example.app.USER_TOKEN_REFRESH".
                application.sendBroadcast(new Intent(ActivityLog.prefixAction(application, "USER_TOKEN_REFRESH")));
            }
            if (changed) {
                application.sendBroadcast(new Intent(ActivityLog.prefixAction(application, "com.pg.COMMAND"))
                        .putExtra("command_extra", "cmd_user_profile_update"));
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is only logged; the timestamp was not stamped, so
            // the next run asks again.
            Logger.INSTANCE.logError("UserProfileManager", "Bad profile record: " + e.getMessage());
        }
    }
}
