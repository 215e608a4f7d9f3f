package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob library's start (MobileAds), which no registry serves: it only records
 * the application id it was started with. No ad is ever served.
 */
public class g {
    static String applicationId;

    public static void a(Context context, String applicationId) {
        g.applicationId = applicationId;
    }
}
