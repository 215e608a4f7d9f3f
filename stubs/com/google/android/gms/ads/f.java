package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an AdMob interstitial: it keeps its unit id and its request; it never loads or shows
 * an ad.
 */
public class f {
    final Context context;
    String adUnitId;
    c request;

    public f(Context context) {
        this.context = context;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(c request) {
        this.request = request;
    }
}
