package com.evtaria.vast;

import com.evtaria.lormemex.adview.OnAdEventListener;

/**
 * The listener of the most recently loaded interstitial, told when its screen is dismissed.
 */
public class AdListenerHolder {
    public static OnAdEventListener listener;
}
