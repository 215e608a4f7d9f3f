package com.evtaria.vast;

import com.evtaria.lormemex.adview.OnAdEventListener;

// SKELETON
public class AdListenerHolder {
    public static OnAdEventListener listener;
}
