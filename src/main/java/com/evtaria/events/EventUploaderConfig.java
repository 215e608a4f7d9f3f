package com.evtaria.events;

// SKELETON
public class EventUploaderConfig {
    public EventUploaderConfig(String sdkVersion) {
    }
}
