package com.evtaria.lormemex.adview;

// SKELETON
public interface OnPGVastVideoAdEventListener {
    void pgVastAdFirstQuartileCompleted();

    void pgVastAdMidPointCompleted();

    void pgVastAdThirdQuartileCompleted();

    void pgVastAdCompleted();

    void pgVastAdMuted();

    void pgVastAdUnmuted();

    void pgVastAdClicked();

    void pgVastAdDidClose();
}
