package com.evtaria.sensor;

import android.app.Application;

import com.evtaria.api.PGSensorState;
import com.evtaria.api.PGSettings;
import com.evtaria.events.EventUploader;
import com.evtaria.persistence.HttpPersistence;
import com.evtaria.pgfoundation.util.PrefsStore;
import com.evtaria.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The sensors of the types in the settings' mask. Each starts in the state the profile's
 * SENSOR_CONFIG ({"sensor_<mask>": on}) saved for it, else in the settings' initial state; a
 * changed state is saved there, so it holds at the next start.
 */
public class SensorManager {

    final Application application;
    final EventUploader uploader;
    final PrefsStore prefs;
    private final HttpPersistence persistence;
    private final UserProfile profile;
    private final List<Sensor> sensors = new ArrayList<Sensor>();

    private SensorManager(Application application, EventUploader uploader, HttpPersistence persistence,
                          UserProfile profile) {
        this.application = application;
        this.uploader = uploader;
        this.persistence = persistence;
        this.profile = profile;
        this.prefs = PrefsStore.getDefault(application);
    }

    public static SensorManager create(Application application, EventUploader uploader, HttpPersistence persistence,
                                       UserProfile profile, PGSettings settings) {
        SensorManager manager = new SensorManager(application, uploader, persistence, profile);
        JSONObject config = profile.getProperties().getObject("SENSOR_CONFIG");
        boolean initial = settings.initialSensorState != PGSensorState.SENSOR_STATE_DISABLED;
        for (SensorType type : SensorType.fromMask(settings.sensorMask)) {
            String key = "sensor_" + type.getMask();
            Sensor sensor = new Sensor(type, manager, config != null && config.has(key) ? config.optBoolean(key) : initial);
            manager.sensors.add(sensor);
            sensor.scanIfDue();
        }
        return manager;
    }

    /** POST /personalagent/sensors with the sensors' states. */
    public void postStatus() {
        persistence.request("/personalagent/sensors", "POST", "application/json", buildConfig().toString());
    }

    /** No server setting concerns the sensors directly; the agent hands their parameters over. */
    public void applySettings(JSONArray settings) {
    }

    public void setParams(Map<String, Long> params) {
        for (Sensor sensor : sensors) {
            sensor.setParams(params);
            sensor.scanIfDue();
        }
    }

    /** The sensors stop; their saved states stay. */
    public void release() {
        for (Sensor sensor : sensors) {
            sensor.setEnabled(false);
        }
    }

    public JSONObject buildConfig() {
        JSONObject config = new JSONObject();
        for (Sensor sensor : sensors) {
            try {
                config.put("sensor_" + sensor.getType().getMask(), sensor.isEnabled());
            } catch (JSONException e) {
                // plain values only
            }
        }
        return config;
    }

    /** Sets the state of each sensor whose type is in sensorMask, and saves it. */
    public void setState(int sensorMask, PGSensorState state) {
        for (SensorType type : SensorType.fromMask(sensorMask)) {
            Sensor sensor = findSensor(type);
            if (sensor != null) {
                sensor.setEnabled(state == PGSensorState.SENSOR_STATE_ENABLED);
                sensor.scanIfDue();
            }
        }
        profile.getProperties().putObject("SENSOR_CONFIG", buildConfig());
        profile.save();
    }

    public Sensor findSensor(SensorType type) {
        for (Sensor sensor : sensors) {
            if (sensor.getType() == type) {
                return sensor;
            }
        }
        return null;
    }
}
