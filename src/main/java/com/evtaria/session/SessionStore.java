package com.evtaria.session;

import android.text.TextUtils;

import com.evtaria.pgfoundation.util.PrefsStore;

/**
 * A session kept in preferences, under the keys the migration writes into "PGOldSession".
 */
public class SessionStore {

    private final PrefsStore prefs;

    public SessionStore(PrefsStore prefs) {
        this.prefs = prefs;
    }

    /** The kept session, or null when there is none. */
    public Session load() {
        String id = prefs.getString("LAST_SESSION_ID", "");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return new Session(id, prefs.getLong("LAST_SESSION_START_TIME", 0L),
                prefs.getLong("LAST_SESSION_END_TIME", 0L), prefs.getBoolean("SESSION_TYPE_AUTO", false));
    }

    /** Keeps the session, or forgets the kept one when null. */
    public void save(Session session) {
        prefs.putString("LAST_SESSION_ID", session == null ? "" : session.getId());
        prefs.putLong("LAST_SESSION_START_TIME", session == null ? 0L : session.getStartTime());
        prefs.putLong("LAST_SESSION_END_TIME", session == null ? 0L : session.getEndTime());
        prefs.putBoolean("SESSION_TYPE_AUTO", session != null && session.isAuto());
    }
}
