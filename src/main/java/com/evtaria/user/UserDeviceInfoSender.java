/*
 * Builds one JSON object per send from the profile, Build and the package manager, and hands it to
 * HttpPersistence.request as a POST tagged "context_device_info_sent". Send does nothing before
 * start or after stop. Reason gives each reason a constant name and a readable text, and both are
 * sent.
 */
package com.evtaria.user;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtaria.persistence.HttpPersistence;
import com.evtaria.settings.ActivityLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's info to the server (POST /personalagent/deviceinfo), with the reason it is
 * sent, while started.
 */
public class UserDeviceInfoSender {

    public enum Reason {
        NEW_USER("new user"),
        SDK_UPDATE("sdk update"),
        OS_UPDATE("os update");

        private final String description;

        Reason(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Returns all three reasons in declaration order.
         */
        public static Reason[] getAll() {
            return values();
        }
    }

    private final Application application;
    private final HttpPersistence persistence;
    private final UserProfile profile;
    /**
     * The field is volatile, so a start or stop on one thread is seen by send on another.
     */
    private volatile boolean started;

    public UserDeviceInfoSender(Application application, HttpPersistence persistence, UserProfile profile) {
        this.application = application;
        this.persistence = persistence;
        this.profile = profile;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void send(Reason reason) {
        // A send before start or after stop is dropped, not queued.
        if (!started) {
            return;
        }
        // A JSONException while building drops the whole send, because the request is the last
        // step.
        try {
            JSONObject info = new JSONObject();
            // For OS_UPDATE, "reason" is "OS_UPDATE" and "reason_description" is "os update".
            info.put("reason", reason.name());
            info.put("reason_description", reason.getDescription());
            info.put("username", profile.getUsername());
            // The profile's device ids map becomes a nested object.
            info.put("device_ids", new JSONObject(profile.deviceIds()));
            // The API level is sent as a number.
            info.put("os_version", Build.VERSION.SDK_INT);
            info.put("sdk_version", ActivityLog.getSdkVersion());
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("package", application.getPackageName());
            try {
                // If the package lookup fails, the info goes out without "app_version".
                info.put("app_version", application.getPackageManager()
                        .getPackageInfo(application.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // the app's own package is always there
            }
            persistence.request("/personalagent/deviceinfo", "POST", "application/json", info.toString(),
                    "context_device_info_sent");
        } catch (JSONException e) {
            // plain values only
        }
    }

    /** No server setting concerns the device info. */
    public void applySettings(JSONArray settings) {
    }
}
