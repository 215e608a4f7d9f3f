package com.evtaria.core;

import android.content.Context;

// SKELETON
public class SdkManager {
    public static void initialize(Context context) {
    }

    public static SdkManager getInstance() {
        return new SdkManager();
    }

    public void start() {
    }

    public static void attach(Context context) {
    }

    public static Context getContext() {
        return null;
    }
}
