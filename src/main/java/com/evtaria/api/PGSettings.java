package com.evtaria.api;

// SKELETON
public class PGSettings {
    public int b;
    public PGSensorState c;
    public boolean disableSensors;
    public PGSourceType sourceType;

    public static PGSettings a() {
        return new PGSettings();
    }
}
