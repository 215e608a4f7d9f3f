package com.evtaria.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The layout of an HTML interstitial: the ad's WebView, with room for the close button on top.
 */
public class InterstitialView extends FrameLayout {
    public WebView webView;
    public int displayMode;

    @SuppressLint("SetJavaScriptEnabled")
    public InterstitialView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView);
    }
}
