package com.evtaria.lormemex.adview;

import com.evtaria.ads.AdResponse;
import com.lormemex.mraid.org.evtaria.MraidViewListener;
import com.lormemex.mraid.org.evtaria.PGMRAIDView;

/**
 * A banner whose HTML uses MRAID: shown in a PGMRAIDView that replaces the banner's current ad;
 * onAdLoaded is told once the page has loaded.
 */
public class MraidBanner implements MraidViewListener {
    private final AdResponse response;

    public MraidBanner(PGBanner banner, String html, AdResponse response) {
        this.response = response;
        PGMRAIDView view = new PGMRAIDView(banner.getContext(), html, this);
        banner.removeAllViews();
        banner.addView(view);
    }

    @Override
    public void mraidViewLoaded(PGMRAIDView mraidView) {
        if (response.listener != null) {
            response.listener.onAdLoaded();
        }
    }

    @Override
    public void mraidViewClose(PGMRAIDView mraidView) {
    }

    @Override
    public void mraidViewExpand(PGMRAIDView mraidView) {
    }
}
