package com.evtaria.network;

/** Told the outcome of an ad load. */
public interface AdLoadListener {
    void onSuccess(String html);

    void onError(AdError error, Exception exception);
}
