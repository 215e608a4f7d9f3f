package com.evtaria.events;

import android.app.Application;

import com.evtaria.persistence.Storage;

// SKELETON
public class PingScheduler {
    public PingScheduler(Application application, Storage storage) {
    }

    public void setInterval(long millis) {
    }

    public void setIntervals(long pingInterval, int eventsFrequency) {
    }

    public void start() {
    }

    public void stop() {
    }
}
