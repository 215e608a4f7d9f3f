package com.evtaria.session;

import com.evtaria.pgfoundation.util.PrefsStore;

// SKELETON
public class SessionStore {
    public SessionStore(PrefsStore prefs) {
    }

    public Session load() {
        return null;
    }
}
