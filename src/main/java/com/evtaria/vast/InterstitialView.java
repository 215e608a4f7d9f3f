package com.evtaria.vast;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

// SKELETON
public class InterstitialView extends FrameLayout {
    public WebView webView;
    public int displayMode;

    public InterstitialView(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView);
    }
}
