package com.evtaria.sensor;

import java.util.ArrayList;
import java.util.List;

// SKELETON
public enum SensorType {
    LOCATION(1, 154),
    RUNNING_APP_SENSOR(2, 155),
    INSTALLED_APP_SENSOR(4, 156),
    FACEBOOK(8, 157);

    private final int mask;
    private final int errorCode;

    SensorType(int mask, int errorCode) {
        this.mask = mask;
        this.errorCode = errorCode;
    }

    public int getMask() {
        return mask;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static List<SensorType> fromMask(int mask) {
        return new ArrayList<SensorType>();
    }
}
