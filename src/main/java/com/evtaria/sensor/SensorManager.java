package com.evtaria.sensor;

import android.app.Application;

import com.evtaria.api.PGSensorState;
import com.evtaria.api.PGSettings;
import com.evtaria.events.EventUploader;
import com.evtaria.persistence.HttpPersistence;
import com.evtaria.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

// SKELETON
public class SensorManager {
    public static SensorManager create(Application application, EventUploader uploader, HttpPersistence persistence,
                                       UserProfile profile, PGSettings settings) {
        return new SensorManager();
    }

    public void postStatus() {
    }

    public void applySettings(JSONArray settings) {
    }

    public void setParams(Map<String, Long> params) {
    }

    public void release() {
    }

    public JSONObject buildConfig() {
        return new JSONObject();
    }

    public void setState(int sensorMask, PGSensorState state) {
    }

    public Sensor findSensor(SensorType type) {
        return null;
    }
}
