package com.evtaria.settings;

import android.app.Application;

// SKELETON
public class DataCleaner {
    public static void clean(Application application) {
    }
}
