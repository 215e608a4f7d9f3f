package com.evtaria.vast;

import android.content.Context;
import android.webkit.WebView;

import com.evtaria.ads.AdResponse;

// SKELETON
public class BannerWebView extends WebView {
    public BannerWebView(Context context, AdResponse response) {
        super(context);
    }

    public void render() {
    }
}
