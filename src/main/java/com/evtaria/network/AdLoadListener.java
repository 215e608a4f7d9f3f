package com.evtaria.network;

// SKELETON
public interface AdLoadListener {
    void onSuccess(String html);

    void onError(AdError error, Exception exception);
}
