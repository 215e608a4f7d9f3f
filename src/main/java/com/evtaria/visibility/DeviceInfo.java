package com.evtaria.visibility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtaria.core.SdkManager;

/**
 * Device facts recorded with an ad's attribution.
 */
public class DeviceInfo {
    /** The current time in milliseconds, as text. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int screenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /** The active network's type name (e.g. WIFI, MOBILE), or NONE when offline or unknown. */
    public static String networkType() {
        Context context = SdkManager.getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
