package com.evtaria.common;

import com.evtaria.pgfoundation.util.Logger;

/**
 * The ad side's log calls, written to the SDK's log.
 */
public class Logger2 {
    public static void log(String tag, String message) {
        Logger.INSTANCE.logDebug(tag, message);
    }

    public static void log(String message, Exception e) {
        Logger.INSTANCE.logError("Evtaria", message + ": " + e);
    }

    public static void logException(String message, Exception e) {
        log(message, e);
    }
}
