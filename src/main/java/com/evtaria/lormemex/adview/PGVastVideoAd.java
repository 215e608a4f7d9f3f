package com.evtaria.lormemex.adview;

import android.app.Activity;

// SKELETON
public class PGVastVideoAd {
    public PGVastVideoAd(Activity activity) {
    }

    public void initPGVideoView(Activity activity, String slotId, boolean autoLoad, OnPGVastListener listener) {
    }

    public void loadAd() {
    }

    public boolean isCached() {
        return false;
    }

    public void showAd() {
    }

    public void setVastEventListener(OnPGVastVideoAdEventListener listener) {
    }
}
