package com.evtaria.settings;

import android.app.Application;

import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Preferences;

// SKELETON
public class SettingsFetcher {
    public SettingsFetcher(Application application, Storage storage, Preferences preferences) {
    }

    public void fetch(SettingsCallback callback) {
    }

    public void cancel() {
    }
}
