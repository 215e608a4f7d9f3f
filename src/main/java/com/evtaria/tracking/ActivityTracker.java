/*
 * Keeps one shared count of started activities. onResume tells each listener onActivityStart only
 * when the count goes from 0 to 1, and onPause tells onActivityStop only when it goes from 1 to 0.
 * Listeners are called outside the lock, from a copy-on-write list, so a listener may register or
 * unregister during a call.
 */
package com.evtaria.tracking;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities and tells its listeners when the first one starts and when
 * the last one stops.
 */
public class ActivityTracker {

    public interface LifecycleListener {
        void onActivityStart();

        void onActivityStop();
    }

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<LifecycleListener>();
    private int started;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public synchronized void clear() {
        listeners.clear();
        started = 0;
    }

    public void onResume(Activity activity) {
        synchronized (this) {
            // Three resumes make the count 3, but only the first one notifies.
            if (started++ > 0) {
                return;
            }
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityStart();
        }
    }

    public void onPause(Activity activity) {
        synchronized (this) {
            // A pause at zero is ignored, so the count never goes below zero.
            if (started == 0 || --started > 0) {
                return;
            }
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityStop();
        }
    }
}
