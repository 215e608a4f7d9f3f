package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob native-express view: like the banner stand-in, a plain placeholder of the
 * size it was given; it serves no ad.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
