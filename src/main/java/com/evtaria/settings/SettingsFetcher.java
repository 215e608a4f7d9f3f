/*
 * Each fetch starts a new thread that asks the server through HttpPersistence and stores a good
 * answer in preferences under "settings_cache"; otherwise it falls back to that cache. The
 * callback then runs on that thread, not on the caller's. Only the callback of the latest fetch is
 * told, and cancel silences it.
 */
package com.evtaria.settings;

import android.app.Application;

import com.evtaria.persistence.HttpPersistence;
import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Gets the settings from the server (GET /personalagent/settings, answered with
 * {"settings":[{"name":..., "value":...}, ...]}) on a thread of its own. When the server gives
 * none, the last settings it gave are used.
 */
public class SettingsFetcher {

    private final Storage storage;
    private final Preferences preferences;
    private volatile SettingsCallback callback;

    public SettingsFetcher(Application application, Storage storage, Preferences preferences) {
        this.storage = storage;
        this.preferences = preferences;
    }

    public void fetch(final SettingsCallback callback) {
        this.callback = callback;
        new Thread("EvtariaSettings") {
            public void run() {
                JSONArray settings = load();
                // A fetch that was replaced or cancelled sees a different callback here and tells
                // nobody; after fetch(a) and then fetch(b), a's thread returns while b's reports.
                if (callback != SettingsFetcher.this.callback) {
                    return;
                }
                if (settings != null) {
                    callback.onSettingsReceived(settings);
                } else {
                    callback.onSettingsFailed();
                }
            }
        }.start();
    }

    /** A fetch under way tells nobody after this. */
    public void cancel() {
        callback = null;
    }

    private JSONArray load() {
        HttpPersistence.Response response = HttpPersistence.send(storage, "GET", "/personalagent/settings", null, null);
        try {
            if (response != null && response.status == HttpURLConnection.HTTP_OK) {
                JSONArray settings = new JSONObject(response.body).getJSONArray("settings");
                preferences.putString("settings_cache", settings.toString());
                return settings;
            }
            // No response or a status other than 200 falls back to the cache; with no cache the
            // result is null, which becomes onSettingsFailed.
            String cached = preferences.getString("settings_cache");
            return cached == null ? null : new JSONArray(cached);
        } catch (JSONException e) {
            return null;
        }
    }
}
