package com.evtaria.events;

import android.app.Application;

import com.evtaria.persistence.HttpPersistence;
import com.evtaria.persistence.Storage;
import com.evtaria.settings.ActivityLog;
import com.evtaria.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Queues events in the Storage and posts them (POST /personalagent/events,
 * {"sdk_version", "username", "device_id", "events": [...]}) one flush duration after the first of
 * them was queued. Events that could not go stay queued for the next flush.
 */
public class EventUploader {

    private static final String QUEUE = "events";

    private final Storage storage;
    private final EventUploaderConfig config;
    private final ScheduledExecutorService executor = ActivityLog.newScheduler("EvtariaEvents");
    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };
    private ScheduledFuture<?> scheduled;
    private long flushDuration = 60000L;
    private volatile UserProfile profile;
    private volatile String deviceId;

    public EventUploader(Application application, Storage storage, EventUploaderConfig config) {
        this.storage = storage;
        this.config = config;
        if (storage.load(QUEUE).length() > 0) {
            arm();
        }
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized void setFlushDuration(long millis) {
        flushDuration = millis;
        if (scheduled != null) {
            scheduled.cancel(false);
            scheduled = null;
            arm();
        }
    }

    public void track(JSONObject event) {
        storage.add(QUEUE, event);
        arm();
    }

    /** No timed flush until the next event is queued. */
    public synchronized void pause() {
        if (scheduled != null) {
            scheduled.cancel(false);
            scheduled = null;
        }
    }

    public synchronized void postPending() {
        if (!executor.isShutdown()) {
            executor.execute(flush);
        }
    }

    public synchronized void shutdown() {
        executor.shutdownNow();
    }

    private synchronized void arm() {
        if (scheduled == null && !executor.isShutdown()) {
            scheduled = executor.schedule(flush, flushDuration, TimeUnit.MILLISECONDS);
        }
    }

    private void flush() {
        synchronized (this) {
            scheduled = null;
        }
        JSONArray events = storage.load(QUEUE);
        if (events.length() == 0) {
            return;
        }
        UserProfile current = profile;
        HttpPersistence.Response response = null;
        try {
            JSONObject body = new JSONObject().put("sdk_version", config.getSdkVersion())
                    .put("username", current == null ? null : current.getUsername())
                    .put("device_id", deviceId).put("events", events);
            response = HttpPersistence.send(storage, "POST", "/personalagent/events", "application/json", body.toString());
        } catch (JSONException e) {
            // plain values only
        }
        if (response != null && response.isSuccess()) {
            storage.removeFirst(QUEUE, events.length());
        }
        if (storage.load(QUEUE).length() > 0) {
            arm();
        }
    }
}
