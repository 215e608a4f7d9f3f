package com.evtaria.sensor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON
public class SensorService extends Service {
    public static boolean isSDKStarting;
    public static boolean isSDKStarted;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
