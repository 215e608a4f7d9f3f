package com.evtaria.session;

/**
 * One session of the app's use; times are wall-clock milliseconds, the end is 0 while it is open.
 */
public class Session {

    private final String id;
    private final long startTime;
    private long endTime;
    private final boolean auto;

    public Session(String id, long startTime, long endTime, boolean auto) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.auto = auto;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return endTime > startTime ? endTime - startTime : 0L;
    }

    public boolean isAuto() {
        return auto;
    }
}
