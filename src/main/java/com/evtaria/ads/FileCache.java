package com.evtaria.ads;

import android.content.Context;

import java.io.File;

/**
 * The disk cache of downloaded files: one file per URL in the app's cache folder.
 */
public class FileCache {
    private final File dir;

    public FileCache(Context context) {
        dir = new File(context.getCacheDir(), "evtaria");
        dir.mkdirs();
    }

    /** The cache file for this URL; it exists only once something was saved to it. */
    public File getFile(String url) {
        return new File(dir, String.valueOf(url.hashCode()));
    }
}
