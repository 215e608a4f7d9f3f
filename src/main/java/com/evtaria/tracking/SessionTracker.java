package com.evtaria.tracking;

import android.app.Application;

import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.session.Session;

// SKELETON
public class SessionTracker {

    public interface Listener {
        void onSessionEnded(Session session);

        void onSessionPaused(Session session);

        void onSessionResumed(Session session);
    }

    public boolean autoTracking;

    public SessionTracker(Application application, boolean autoTracking, PrefsStore prefs, Listener listener) {
    }

    public Session getSession() {
        return null;
    }
}
