package com.evtaria.lormemex.adview;

import com.evtaria.core.SdkManager;
import com.evtaria.vast.AdListenerHolder;
import com.lormemex.mraid.org.evtaria.MraidViewListener;
import com.lormemex.mraid.org.evtaria.PGMRAIDView;

/**
 * An interstitial whose HTML uses MRAID, in the Activity the SDK is attached to; controller.show()
 * shows it full screen. The interstitial listener is told of the load and the dismissal.
 */
public class MraidInterstitial implements MraidViewListener {
    public PGMRAIDView controller;

    public MraidInterstitial(String html) {
        controller = new PGMRAIDView(SdkManager.getContext(), html, this);
    }

    @Override
    public void mraidViewLoaded(PGMRAIDView mraidView) {
        if (AdListenerHolder.listener != null) {
            AdListenerHolder.listener.onAdLoaded();
        }
    }

    @Override
    public void mraidViewClose(PGMRAIDView mraidView) {
        if (AdListenerHolder.listener != null) {
            AdListenerHolder.listener.onDismissAdScreen();
        }
    }

    @Override
    public void mraidViewExpand(PGMRAIDView mraidView) {
    }
}
