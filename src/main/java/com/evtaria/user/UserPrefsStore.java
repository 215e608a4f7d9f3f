/*
 * Keeps each record as JSON text under "user_" plus the user name, so the user u1 is kept under
 * "user_u1".
 */
package com.evtaria.user;

import android.content.Context;

import com.evtaria.pgfoundation.util.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each user's profile record, by user name, in the given preferences.
 */
public class UserPrefsStore {

    private final PrefsStore prefs;

    public UserPrefsStore(Context context, PrefsStore prefs) {
        this.prefs = prefs;
    }

    void save(String username, JSONObject record) {
        prefs.putString("user_" + username, record.toString());
    }

    JSONObject load(String username) {
        String record = prefs.getString("user_" + username);
        try {
            // A missing record and text that does not parse both give null.
            return record == null ? null : new JSONObject(record);
        } catch (JSONException e) {
            return null;
        }
    }
}
