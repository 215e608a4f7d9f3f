package com.evtaria.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, the clock and URL preparation for ad requests.
 */
public class NetworkChecker {
    /** True when the device has a connected network; without one no ad is requested. */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The URL as it is sent: without surrounding blanks and with inner spaces escaped. */
    public static String prepareUrl(String url) {
        return url.trim().replace(" ", "%20");
    }
}
