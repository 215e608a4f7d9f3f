package com.evtaria.core;

import android.content.Context;

import com.evtaria.pgfoundation.util.Logger;

/**
 * Holds the context the ad SDK works with: the one it was started with, or the Activity an ad view
 * last attached.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private static Context context;

    public static void initialize(Context context) {
        attach(context);
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /** Fails when the SDK was not initialized with a context. */
    public void start() {
        if (context == null) {
            throw new IllegalStateException("SdkManager.initialize was not called");
        }
        Logger.log("PGF", "Ad SDK started");
    }

    public static void attach(Context context) {
        SdkManager.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
