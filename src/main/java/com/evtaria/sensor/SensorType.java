package com.evtaria.sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's sensors, each with its bit in the sensor mask and the error code of a missing
 * permission.
 */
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

    /** The types whose bits are set in mask. */
    public static List<SensorType> fromMask(int mask) {
        List<SensorType> types = new ArrayList<SensorType>();
        for (SensorType type : values()) {
            if ((mask & type.mask) != 0) {
                types.add(type);
            }
        }
        return types;
    }
}
