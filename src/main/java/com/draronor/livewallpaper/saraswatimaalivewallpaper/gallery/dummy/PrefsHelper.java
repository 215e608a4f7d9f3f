package com.draronor.livewallpaper.saraswatimaalivewallpaper.gallery.dummy;

import android.content.Context;

// SKELETON
public class PrefsHelper {
    public static boolean getBoolean2(String key, boolean defaultValue, Context context) {
        return defaultValue;
    }

    public static void setBoolean(String key, boolean value, Context context) {
    }

    public static void setInt(String key, int value, Context context) {
    }
}
