package com.evtaria.sensor;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * The permission each sensor type needs, and whether the app's manifest declares it.
 */
public class SensorPermissions {

    public static String permission(SensorType type) {
        switch (type) {
            case LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case RUNNING_APP_SENSOR:
                return Manifest.permission.GET_TASKS;
            case INSTALLED_APP_SENSOR:
                return Manifest.permission.QUERY_ALL_PACKAGES;
            default:
                return Manifest.permission.INTERNET;
        }
    }

    /** The permission the user must grant at run time, or null when the manifest is enough. */
    public static String runtimePermission(SensorType type) {
        return type == SensorType.LOCATION ? permission(type) : null;
    }

    public static boolean check(Application application, SensorType type) {
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(permission(type));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
