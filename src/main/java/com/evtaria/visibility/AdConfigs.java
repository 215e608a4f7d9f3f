package com.evtaria.visibility;

import android.content.Context;
import android.content.SharedPreferences;

// SKELETON
public class AdConfigs {
    public SharedPreferences.Editor editor;

    public static AdConfigs getInstance(Context context) {
        return null;
    }

    public void remove(String key) {
    }

    public void refresh() {
    }
}
