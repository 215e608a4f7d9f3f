package com.evtaria.user;

import android.app.Application;

import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Preferences;
import com.evtaria.settings.SettingsRegistry;

// SKELETON
public class UserManager {
    public UserManager(Application application, String apiKey, UserProfile.Type type, Storage storage,
                       Preferences preferences, SettingsRegistry registry) {
    }

    public void fetchProfile(UserProfileCallback callback) {
    }

    public UserProfile getProfile() {
        return null;
    }

    public boolean isAvailable() {
        return false;
    }

    public void save() {
    }

    public void shutdown() {
    }
}
