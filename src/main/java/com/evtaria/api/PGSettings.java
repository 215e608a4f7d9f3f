package com.evtaria.api;

/**
 * What the publisher starts the agent with: b, the sensor types to enable as a mask of
 * SensorType bits; c, the sensors' initial state; whether sensors are off altogether; and the
 * source type (PGSourceNative makes the SDK track the activities itself).
 */
public class PGSettings {
    public int b;
    public PGSensorState c;
    public boolean disableSensors;
    public PGSourceType sourceType;

    /** The settings of an app of its own (PGSourceNative). */
    public static PGSettings a() {
        PGSettings settings = new PGSettings();
        settings.sourceType = PGSourceType.PGSourceNative;
        return settings;
    }
}
