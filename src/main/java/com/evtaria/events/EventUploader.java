package com.evtaria.events;

import android.app.Application;

import com.evtaria.persistence.Storage;
import com.evtaria.user.UserProfile;

// SKELETON
public class EventUploader {
    public EventUploader(Application application, Storage storage, EventUploaderConfig config) {
    }

    public void setProfile(UserProfile profile) {
    }

    public void setDeviceId(String deviceId) {
    }

    public void setFlushDuration(long millis) {
    }

    public void pause() {
    }

    public void postPending() {
    }

    public void shutdown() {
    }
}
