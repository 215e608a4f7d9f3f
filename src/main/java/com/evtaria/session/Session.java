package com.evtaria.session;

// SKELETON
public class Session {
    public String getId() {
        return null;
    }

    public long getStartTime() {
        return 0;
    }

    public long getEndTime() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public boolean isAuto() {
        return false;
    }
}
