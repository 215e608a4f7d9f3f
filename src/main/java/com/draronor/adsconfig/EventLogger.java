package com.draronor.adsconfig;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's named events in its log; one instance for the process.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";
    private static EventLogger instance;
    private final String packageName;

    private EventLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized EventLogger getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogger(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.i(TAG, packageName + ": " + event);
    }
}
