package com.evtaria.ads;

import android.graphics.Bitmap;

// SKELETON
public class MemoryCache {
    public Bitmap get(String url) {
        return null;
    }

    public void put(String url, Bitmap bitmap) {
    }
}
