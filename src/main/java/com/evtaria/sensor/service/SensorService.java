package com.evtaria.sensor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the SDK runs under while started; the flags tell how far the start has gone.
 */
public class SensorService extends Service {
    public static volatile boolean isSDKStarting;
    public static volatile boolean isSDKStarted;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
