package com.evtaria.lormemex.adview;

// SKELETON
public interface OnAdEventListener {
    void onAdRequested();

    void onAdLoaded();

    void onAdRequestFailed(int retryCount, String message);

    void onAdInteraction();

    void onDismissAdScreen();
}
