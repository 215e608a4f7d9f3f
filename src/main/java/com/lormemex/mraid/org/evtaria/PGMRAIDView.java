package com.lormemex.mraid.org.evtaria;

import android.content.Context;
import android.widget.RelativeLayout;

// SKELETON
public class PGMRAIDView extends RelativeLayout {
    public PGMRAIDView(Context context) {
        super(context);
    }

    public void show() {
    }
}
