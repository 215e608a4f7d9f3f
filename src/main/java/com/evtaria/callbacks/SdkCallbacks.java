package com.evtaria.callbacks;

import java.net.URL;

// SKELETON
public class SdkCallbacks {

    public interface Callback {
        void onResponse(String requestId, URL url, String method, byte[] body, int status);
    }

    public static SdkCallbacks getInstance() {
        return null;
    }

    public void addCallback(Callback callback) {
    }
}
