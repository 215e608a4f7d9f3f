/*
 * Writes the given device id into Preferences under device_id; after release the reference is
 * gone, and setDeviceId quietly does nothing.
 */
package com.evtaria.user;

import android.app.Application;

import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Preferences;

/**
 * Keeps the device id the SDK currently works under.
 */
public class UserSettings {

    private Preferences preferences;

    public UserSettings(Application application, Storage storage, Preferences preferences) {
        this.preferences = preferences;
    }

    public void setDeviceId(String deviceId) {
        if (preferences != null) {
            preferences.putString("device_id", deviceId);
        }
    }

    public void release() {
        preferences = null;
    }
}
