package com.evtaria.api;

/**
 * A sensor's on/off state.
 */
public enum PGSensorState {
    SENSOR_STATE_ENABLED,
    SENSOR_STATE_DISABLED
}
