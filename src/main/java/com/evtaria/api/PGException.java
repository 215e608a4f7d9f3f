package com.evtaria.api;

// SKELETON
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
