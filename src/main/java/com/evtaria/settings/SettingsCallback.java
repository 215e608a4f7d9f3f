package com.evtaria.settings;

import org.json.JSONArray;

// SKELETON
public interface SettingsCallback {
    void onSettingsReceived(JSONArray settings);

    void onSettingsFailed();
}
