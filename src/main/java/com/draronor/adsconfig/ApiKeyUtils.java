package com.draronor.adsconfig;

/**
 * The ad services' ids that AdManager uses. Paste your own ids here; the placeholders serve no ads.
 */
public class ApiKeyUtils {
    public static String getAdmobApplicationId() {
        return "YOUR_ADMOB_APPLICATION_ID";
    }

    public static String getAdmobBannerId() {
        return "YOUR_ADMOB_BANNER_ID";
    }

    public static String getAdmobInterstitialId() {
        return "YOUR_ADMOB_INTERSTITIAL_ID";
    }

    public static String getAdmobNativeExpressId() {
        return "YOUR_ADMOB_NATIVE_EXPRESS_ID";
    }

    public static String getStartappAccountId() {
        return "YOUR_STARTAPP_ACCOUNT_ID";
    }

    public static String getStartappApplicationId() {
        return "YOUR_STARTAPP_APPLICATION_ID";
    }
}
