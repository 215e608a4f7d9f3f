package com.evtaria.lormemex.adview;

import com.lormemex.mraid.org.evtaria.PGMRAIDView;

// SKELETON
public class MraidInterstitial {
    public PGMRAIDView controller;

    public MraidInterstitial(String html) {
    }
}
