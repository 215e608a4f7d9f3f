package com.evtaria.visibility;

import android.app.Activity;

// SKELETON
public class DeviceInfo {
    public static String timestamp() {
        return null;
    }

    public static int screenOrientation(Activity activity) {
        return 0;
    }

    public static String networkType() {
        return null;
    }
}
