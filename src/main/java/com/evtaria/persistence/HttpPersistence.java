package com.evtaria.persistence;

import android.app.Application;

import com.evtaria.user.UserProfile;

// SKELETON
public class HttpPersistence {
    public HttpPersistence(Application application, Storage storage) {
    }

    public void request(String path, String method, String contentType, String body) {
    }

    public void setProfile(UserProfile profile) {
    }

    public void shutdown() {
    }
}
