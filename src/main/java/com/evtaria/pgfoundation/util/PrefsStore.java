package com.evtaria.pgfoundation.util;

import android.content.Context;

import java.io.File;

// SKELETON
public class PrefsStore implements Preferences {
    public PrefsStore(Context context, String name) {
    }

    public static PrefsStore getDefault(Context context) {
        return null;
    }

    public static File prefsFile(Context context) {
        return null;
    }

    public static File sessionFile(Context context) {
        return null;
    }

    public String getString(String key) {
        return null;
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    public void putString(String key, String value) {
    }

    public void putInt(String key, int value) {
    }

    public void putLong(String key, long value) {
    }

    public void putBoolean(String key, boolean value) {
    }
}
