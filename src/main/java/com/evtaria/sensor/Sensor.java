package com.evtaria.sensor;

import android.content.Context;
import android.os.Bundle;

// SKELETON
public class Sensor {
    public void processCommand(String command, Bundle extras, Context context) {
    }
}
