package com.evtaria.events;

import android.app.Application;

import com.evtaria.persistence.HttpPersistence;
import com.evtaria.persistence.Storage;
import com.evtaria.settings.ActivityLog;
import com.evtaria.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Pings the server (POST /personalagent/ping, {"username", "device_id", "ts"}) at start and then
 * every interval, so it keeps the device's address; a failed ping is tried again after the retry
 * interval when one is set.
 */
public class PingScheduler {

    private final Storage storage;
    private final ScheduledExecutorService executor = ActivityLog.newScheduler("EvtariaPing");
    private ScheduledFuture<?> next;
    private boolean started;
    private long interval = TimeUnit.MINUTES.toMillis(15);
    private long retryInterval;

    public PingScheduler(Application application, Storage storage) {
        this.storage = storage;
    }

    public synchronized void setInterval(long millis) {
        interval = millis;
        reschedule(interval);
    }

    /** Both in seconds, as the server's settings give them. */
    public synchronized void setIntervals(long pingInterval, int eventsFrequency) {
        interval = pingInterval * 1000L;
        retryInterval = eventsFrequency * 1000L;
        reschedule(interval);
    }

    public synchronized void start() {
        started = true;
        reschedule(0L);
    }

    public synchronized void stop() {
        started = false;
        executor.shutdownNow();
    }

    private synchronized void reschedule(long delay) {
        if (!started || executor.isShutdown()) {
            return;
        }
        if (next != null) {
            next.cancel(false);
        }
        next = executor.schedule(new Runnable() {
            @Override
            public void run() {
                ping();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void ping() {
        UserProfile profile = storage.getProfile();
        HttpPersistence.Response response = null;
        try {
            JSONObject body = new JSONObject().put("username", profile == null ? null : profile.getUsername())
                    .put("device_id", profile == null ? null : profile.getDeviceId())
                    .put("ts", System.currentTimeMillis());
            response = HttpPersistence.send(storage, "POST", "/personalagent/ping", "application/json", body.toString());
        } catch (JSONException e) {
            // plain values only
        }
        synchronized (this) {
            reschedule(response == null && retryInterval > 0 ? retryInterval : interval);
        }
    }
}
