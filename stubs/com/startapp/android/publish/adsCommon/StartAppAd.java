package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for StartApp's ad calls: the splash and auto-interstitial switches are kept, and no ad is
 * shown.
 */
public class StartAppAd {
    static boolean splashDisabled;
    static boolean autoInterstitialDisabled;

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialDisabled = true;
    }

    public static void showAd(Context context) {
    }
}
