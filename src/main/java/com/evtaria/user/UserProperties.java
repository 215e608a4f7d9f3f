package com.evtaria.user;

import org.json.JSONObject;

// SKELETON
public class UserProperties {
    public boolean contains(String key) {
        return false;
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public String getString(String key) {
        return null;
    }

    public int getInt(String key) {
        return 0;
    }

    public void putBoolean(String key, boolean value) {
    }

    public void putString(String key, String value) {
    }

    public void putInt(String key, int value) {
    }

    public void putObject(String key, JSONObject value) {
    }
}
