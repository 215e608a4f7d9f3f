package com.evtaria.tracking;

import android.app.Activity;

// SKELETON
public class ActivityTracker {

    public interface LifecycleListener {
        void onActivityStart();

        void onActivityStop();
    }

    public static ActivityTracker getInstance() {
        return null;
    }

    public void register(LifecycleListener listener) {
    }

    public void unregister(LifecycleListener listener) {
    }

    public void clear() {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
