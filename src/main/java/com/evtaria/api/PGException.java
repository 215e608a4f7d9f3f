package com.evtaria.api;

/**
 * Stops the agent's start; the code tells why (for a sensor, its type's error code).
 */
public class PGException extends RuntimeException {
    private final int errorCode;

    public PGException(int errorCode) {
        super("Evtaria SDK error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
