package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob library's start, which no registry serves: it only records the
 * application id it was started with. No ad is ever served.
 */
public class MobileAds {
    static String applicationId;

    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }
}
