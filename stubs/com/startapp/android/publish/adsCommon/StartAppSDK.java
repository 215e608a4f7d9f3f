package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for the StartApp SDK's start, which no registry serves: it records the ids it was started
 * with and serves nothing.
 */
public class StartAppSDK {
    static String accountId;
    static String applicationId;

    public static void init(Activity activity, String accountId, String applicationId, boolean returnAds) {
        StartAppSDK.accountId = accountId;
        StartAppSDK.applicationId = applicationId;
    }
}
