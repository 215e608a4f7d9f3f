package com.evtaria.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.evtaria.ads.AdResponse;

/**
 * Shows a banner ad's HTML.
 */
public class BannerWebView extends WebView {
    private final AdResponse response;

    @SuppressLint("SetJavaScriptEnabled")
    public BannerWebView(Context context, AdResponse response) {
        super(context);
        this.response = response;
        getSettings().setJavaScriptEnabled(true);
    }

    /** Loads the response's HTML; its relative links resolve against the ad's URL on the server. */
    public void render() {
        loadDataWithBaseURL(response.getSourceUrl(), response.getHtml(), "text/html", "UTF-8", null);
    }
}
