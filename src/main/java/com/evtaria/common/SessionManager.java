package com.evtaria.common;

import android.content.Context;

// SKELETON
public class SessionManager {
    public static SessionManager getInstance() {
        return new SessionManager();
    }

    public void start(Context context) {
    }
}
