/*
 * Starts one daemon thread that checks at once and then six hours after each check ends, clearing
 * the log tables through Logger once the last clearing is at least seven days old. The time of the
 * last clearing is kept in preferences under "last_cleanup_ts", so the week carries over process
 * restarts.
 */
package com.evtaria.settings;

import android.app.Application;

import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.Preferences;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * While started, clears the SDK's log tables once they are a week old (checked every six hours).
 */
public class AppCleanupHelper {

    private static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);

    private final Preferences preferences;
    private ScheduledExecutorService executor;

    public AppCleanupHelper(Application application, Preferences preferences) {
        this.preferences = preferences;
    }

    public synchronized void start() {
        // A second start while running keeps the one schedule already in place.
        if (executor != null) {
            return;
        }
        executor = ActivityLog.newScheduler("EvtariaCleanup");
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                cleanIfDue();
            }
        }, 0L, 6L, TimeUnit.HOURS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            // Setting it to null lets a later start make a new thread.
            executor = null;
        }
    }

    private void cleanIfDue() {
        long now = System.currentTimeMillis();
        long last = preferences.getLong("last_cleanup_ts", 0L);
        // With no timestamp yet, the first check only starts the clock, so the first clearing
        // comes a week after it.
        if (last == 0L) {
            preferences.putLong("last_cleanup_ts", now);
        } else if (now - last >= MAX_AGE_MILLIS) {
            Logger.INSTANCE.resetTables();
            preferences.putLong("last_cleanup_ts", now);
        }
    }
}
