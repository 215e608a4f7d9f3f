package com.draronor.adsconfig;

// SKELETON
public class ApiKeyUtils {
    public static String getAdmobApplicationId() {
        return null;
    }

    public static String getAdmobBannerId() {
        return null;
    }

    public static String getAdmobInterstitialId() {
        return null;
    }

    public static String getAdmobNativeExpressId() {
        return null;
    }

    public static String getStartappAccountId() {
        return null;
    }

    public static String getStartappApplicationId() {
        return null;
    }
}
