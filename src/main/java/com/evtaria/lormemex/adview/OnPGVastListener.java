package com.evtaria.lormemex.adview;

// SKELETON
public interface OnPGVastListener {
    void vastRequested();

    void vastFailedToLoad();

    void vastLoaded();

    void cachingCompleted();

    void cachingFailed();

    void error(String message);
}
