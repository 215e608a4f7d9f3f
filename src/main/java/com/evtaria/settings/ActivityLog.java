package com.evtaria.settings;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

// SKELETON
public class ActivityLog {
    public static String prefixAction(Context context, String action) {
        return context.getPackageName() + "." + action;
    }

    public static String getStorageName() {
        return null;
    }

    public static String getSdkVersion() {
        return null;
    }

    public static void resetState(Application application) {
    }

    public static void markInitializing(Application application) {
    }

    /**
     * The Evtaria server's address: the application's com.evtaria.SERVER_URL meta-data.
     */
    public static String getServerUrl(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.evtaria.SERVER_URL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
