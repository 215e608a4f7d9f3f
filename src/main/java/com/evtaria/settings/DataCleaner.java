package com.evtaria.settings;

import android.app.Application;
import android.content.Intent;

import com.evtaria.sensor.service.SensorService;

/**
 * Clears what a terminated SDK instance leaves running: its start flags and its service.
 */
public class DataCleaner {
    public static void clean(Application application) {
        SensorService.isSDKStarting = false;
        SensorService.isSDKStarted = false;
        application.stopService(new Intent(application, SensorService.class));
    }
}
