package com.evtaria.user;

import android.content.Context;

import com.evtaria.pgfoundation.util.PrefsStore;

// SKELETON
public class UserPrefsStore {
    public UserPrefsStore(Context context, PrefsStore prefs) {
    }
}
