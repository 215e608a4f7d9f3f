package com.evtaria.lormemex.adview;

/**
 * What a publisher is told about an ad's request, load, interaction and dismissal.
 */
public interface OnAdEventListener {
    void onAdRequested();

    void onAdLoaded();

    void onAdRequestFailed(int retryCount, String message);

    void onAdInteraction();

    void onDismissAdScreen();
}
