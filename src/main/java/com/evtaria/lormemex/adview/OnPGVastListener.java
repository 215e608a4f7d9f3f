package com.evtaria.lormemex.adview;

/**
 * The steps of a VAST video ad's loading, reported on the main thread.
 */
public interface OnPGVastListener {
    void vastRequested();

    void vastFailedToLoad();

    void vastLoaded();

    void cachingCompleted();

    void cachingFailed();

    void error(String message);
}
