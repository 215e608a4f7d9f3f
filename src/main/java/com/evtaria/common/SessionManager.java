package com.evtaria.common;

import android.content.Context;

import com.evtaria.pgfoundation.util.Logger;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad session of this run of the app; each shown ad gets an id within it.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private String sessionId = UUID.randomUUID().toString();
    private final AtomicInteger adCount = new AtomicInteger();

    public static SessionManager getInstance() {
        return instance;
    }

    /** Starts a new session. */
    public void start(Context context) {
        sessionId = UUID.randomUUID().toString();
        adCount.set(0);
        Logger.log("PGF", "Ad session " + sessionId + " started for " + context.getPackageName());
    }

    /** A new id, unique in this session, for one shown ad. */
    public String newAdSessionId() {
        return sessionId + "-" + adCount.incrementAndGet();
    }
}
