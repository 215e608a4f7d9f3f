package com.evtaria.vast;

import com.evtaria.ads.AdResponse;
import com.evtaria.lormemex.adview.PGBanner;

// SKELETON
public class BannerTracker {
    public BannerTracker(BannerWebView view, AdResponse response, PGBanner banner) {
    }

    public void start() {
    }
}
