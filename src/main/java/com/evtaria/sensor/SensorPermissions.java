package com.evtaria.sensor;

import android.app.Application;

// SKELETON
public class SensorPermissions {
    public static boolean check(Application application, SensorType type) {
        return true;
    }
}
