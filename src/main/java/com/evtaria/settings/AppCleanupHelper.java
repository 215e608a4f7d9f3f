package com.evtaria.settings;

import android.app.Application;

import com.evtaria.pgfoundation.util.Preferences;

// SKELETON
public class AppCleanupHelper {
    public AppCleanupHelper(Application application, Preferences preferences) {
    }

    public void start() {
    }

    public void stop() {
    }
}
