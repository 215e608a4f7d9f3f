package com.evtaria.common;

import android.content.Context;

// SKELETON
public class NetworkChecker {
    public static boolean isConnected(Context context) {
        return false;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String prepareUrl(String url) {
        return url;
    }
}
