package com.evtaria.common;

// SKELETON
public class Logger2 {
    public static void log(String tag, String message) {
    }

    public static void log(String message, Exception e) {
    }

    public static void logException(String message, Exception e) {
    }
}
