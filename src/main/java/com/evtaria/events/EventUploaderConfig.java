package com.evtaria.events;

/**
 * What the event uploader stamps on each upload.
 */
public class EventUploaderConfig {

    private final String sdkVersion;

    public EventUploaderConfig(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
