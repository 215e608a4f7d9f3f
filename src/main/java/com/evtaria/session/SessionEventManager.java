package com.evtaria.session;

import com.evtaria.events.EventUploader;
import com.evtaria.user.UserProfile;

// SKELETON
public class SessionEventManager {
    public SessionEventManager(EventUploader uploader, UserProfile profile) {
    }

    public void recordSession(Session session) {
    }

    public void updateSession(Session session) {
    }

    public void trackEvent(String sessionId, int type, String category, String label, int value) {
    }

    public void setProfile(UserProfile profile) {
    }
}
