package com.evtaria.callbacks;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered callbacks of every HTTP response the SDK gets.
 */
public class SdkCallbacks {

    public interface Callback {
        void onResponse(String requestId, URL url, String method, byte[] body, int status);
    }

    private static final SdkCallbacks INSTANCE = new SdkCallbacks();

    private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();

    public static SdkCallbacks getInstance() {
        return INSTANCE;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void onResponse(String requestId, URL url, String method, byte[] body, int status) {
        for (Callback callback : callbacks) {
            callback.onResponse(requestId, url, method, body, status);
        }
    }
}
