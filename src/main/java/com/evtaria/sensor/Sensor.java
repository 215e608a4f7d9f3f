package com.evtaria.sensor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One sensor of the SDK: its type, on/off state and parameters. The installed-app sensor, when on
 * and once the app-scanning notice was confirmed, sends the installed apps as an event: on
 * "cmd_scan_apps", and whenever the last scan is older than APP_SCAN_DURATION (milliseconds).
 */
public class Sensor {

    private static final long DEFAULT_SCAN_MILLIS = 24L * 3600L * 1000L;

    private final SensorType type;
    private final SensorManager manager;
    private volatile boolean enabled;
    private final Map<String, Long> params = new ConcurrentHashMap<String, Long>();

    Sensor(SensorType type, SensorManager manager, boolean enabled) {
        this.type = type;
        this.manager = manager;
        this.enabled = enabled;
    }

    public SensorType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setParams(Map<String, Long> values) {
        params.putAll(values);
    }

    public void processCommand(String command, Bundle extras, Context context) {
        if ("cmd_scan_apps".equals(command) && type == SensorType.INSTALLED_APP_SENSOR && enabled) {
            scanInstalledApps();
        }
    }

    void scanIfDue() {
        if (type != SensorType.INSTALLED_APP_SENSOR || !enabled
                || !manager.prefs.getBoolean("APP_SCANNING_ALERT_SHOWN", false)) {
            return;
        }
        Long duration = params.get("APP_SCAN_DURATION");
        long last = manager.prefs.getLong("last_installed_app_scan_ts", 0L);
        if (System.currentTimeMillis() - last >= (duration == null ? DEFAULT_SCAN_MILLIS : duration)) {
            scanInstalledApps();
        }
    }

    private void scanInstalledApps() {
        JSONArray apps = new JSONArray();
        for (PackageInfo info : manager.application.getPackageManager().getInstalledPackages(0)) {
            apps.put(info.packageName);
        }
        long now = System.currentTimeMillis();
        try {
            manager.uploader.track(new JSONObject().put("category", "com.evtaria.sensor.installed_apps")
                    .put("sensor", type.getMask()).put("apps", apps).put("ts", now));
        } catch (JSONException e) {
            return;
        }
        manager.uploader.postPending();
        manager.prefs.putLong("last_installed_app_scan_ts", now);
    }
}
