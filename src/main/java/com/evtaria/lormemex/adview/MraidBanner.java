package com.evtaria.lormemex.adview;

import com.evtaria.ads.AdResponse;

// SKELETON
public class MraidBanner {
    public MraidBanner(PGBanner banner, String html, AdResponse response) {
    }
}
