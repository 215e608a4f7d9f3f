package com.evtaria.ads;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images by URL, kept in memory up to an eighth of the heap.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    /** A failed load (null) is not kept, so the next display tries again. */
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
