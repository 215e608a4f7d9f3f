package com.evtaria.api;

// SKELETON
public enum PGSensorState {
    SENSOR_STATE_ENABLED,
    SENSOR_STATE_DISABLED
}
