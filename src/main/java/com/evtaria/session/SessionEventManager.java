package com.evtaria.session;

import com.evtaria.events.EventUploader;
import com.evtaria.user.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns sessions into events: type 1 when a session is first recorded, type 2 (with its duration
 * in seconds) when it ends; category "com.evtaria.session".
 */
public class SessionEventManager {

    private static final String CATEGORY = "com.evtaria.session";

    private final EventUploader uploader;
    private volatile UserProfile profile;
    private String recordedId;

    public SessionEventManager(EventUploader uploader, UserProfile profile) {
        this.uploader = uploader;
        this.profile = profile;
    }

    /** Makes session the current one, sending its start if it is new; null forgets the current one. */
    public synchronized void recordSession(Session session) {
        if (session == null) {
            recordedId = null;
        } else if (!session.getId().equals(recordedId)) {
            recordedId = session.getId();
            trackEvent(session.getId(), 1, CATEGORY, null, 0);
        }
    }

    /** Sends the session's end. */
    public void updateSession(Session session) {
        trackEvent(session.getId(), 2, CATEGORY, null, (int) (session.getDuration() / 1000L));
    }

    public void trackEvent(String sessionId, int type, String category, String label, int value) {
        try {
            UserProfile current = profile;
            uploader.track(new JSONObject().put("session_id", sessionId).put("type", type)
                    .put("category", category).put("label", label).put("value", value)
                    .put("username", current == null ? null : current.getUsername())
                    .put("ts", System.currentTimeMillis()));
        } catch (JSONException e) {
            // plain values only
        }
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
