package com.evtaria.settings;

import org.json.JSONArray;

/**
 * Told of the settings array ({"name", "value"} objects) that SettingsFetcher got.
 */
public interface SettingsCallback {
    void onSettingsReceived(JSONArray settings);

    void onSettingsFailed();
}
