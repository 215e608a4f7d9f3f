package com.evtaria.lormemex.adview;

/**
 * What happens while a VAST video ad plays, reported on the main thread.
 */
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
