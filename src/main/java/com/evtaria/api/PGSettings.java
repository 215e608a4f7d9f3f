package com.evtaria.api;

/**
 * What the publisher starts the agent with: the sensor types to enable as a mask of
 * SensorType bits; the sensors' initial state; whether sensors are off altogether; and the
 * source type (PGSourceNative makes the SDK track the activities itself).
 */
public class PGSettings {
    public int sensorMask;
    public PGSensorState initialSensorState;
    public boolean disableSensors;
    public PGSourceType sourceType;

    /** The settings of an app of its own (PGSourceNative). */
    public static PGSettings forNativeApp() {
        PGSettings settings = new PGSettings();
        settings.sourceType = PGSourceType.PGSourceNative;
        return settings;
    }
}
