package com.evtaria.pgfoundation.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Preferences kept in one named SharedPreferences file. Writes are committed at once, so the file
 * exists on disk as soon as something was put (start tests the files' existence).
 */
public class PrefsStore implements Preferences {

    private static final String DEFAULT_NAME = "EvtariaPrefs";

    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The SDK's own settings file. */
    public static PrefsStore getDefault(Context context) {
        return new PrefsStore(context, DEFAULT_NAME);
    }

    /** The file of the older SDK, which start migrates and deletes. */
    public static File prefsFile(Context context) {
        return file(context, "PGPrefFile");
    }

    /** The old session that the migration leaves for the first start to send. */
    public static File sessionFile(Context context) {
        return file(context, "PGOldSession");
    }

    private static File file(Context context, String name) {
        return new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), name + ".xml");
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
