/*
 * Keeps typed values in one JSON object, guarded by the instance's lock. Getters use the opt
 * reads, so a missing key gives false, 0 or null. Each typed setter funnels into put. toJson hands
 * out a copy, so later puts never show up in it.
 */
package com.evtaria.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A profile's typed values, kept as one JSON object and saved with the profile.
 */
public class UserProperties {

    private final JSONObject values;

    UserProperties(JSONObject values) {
        this.values = values;
    }

    public synchronized boolean contains(String key) {
        return values.has(key);
    }

    public synchronized boolean getBoolean(String key) {
        return values.optBoolean(key);
    }

    public synchronized String getString(String key) {
        return values.optString(key, null);
    }

    public synchronized int getInt(String key) {
        return values.optInt(key);
    }

    public synchronized JSONObject getObject(String key) {
        return values.optJSONObject(key);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putObject(String key, JSONObject value) {
        put(key, value);
    }

    /**
     * The public setters are not synchronized, so the lock is taken here and each write excludes
     * the getters and toJson; a failed put is dropped and the old value stays.
     */
    private synchronized void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            // a key is never null here
        }
    }

    /**
     * Round-trips through the JSON text so the caller gets a separate object, not the live one.
     */
    synchronized JSONObject toJson() throws JSONException {
        return new JSONObject(values.toString());
    }
}
