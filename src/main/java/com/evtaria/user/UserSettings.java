package com.evtaria.user;

import android.app.Application;

import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Preferences;

// SKELETON
public class UserSettings {
    public UserSettings(Application application, Storage storage, Preferences preferences) {
    }

    public void setDeviceId(String deviceId) {
    }

    public void release() {
    }
}
