package com.draronor.adsconfig;

import android.content.Context;

// SKELETON
public class EventLogger {
    public static EventLogger getInstance(Context context) {
        return new EventLogger();
    }

    public void logEvent(String event) {
    }
}
