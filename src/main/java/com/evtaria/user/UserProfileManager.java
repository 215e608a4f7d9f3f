package com.evtaria.user;

import android.app.Application;

import com.evtaria.persistence.Storage;
import com.evtaria.pgfoundation.util.Preferences;

// SKELETON
public class UserProfileManager {
    public UserProfileManager(Application application, Storage storage, Preferences preferences) {
    }

    public void setProfile(UserProfile profile) {
    }

    public void setCacheValidDuration(long duration) {
    }

    public void setUpdateFrequency(long frequency) {
    }

    public void shutdown() {
    }
}
