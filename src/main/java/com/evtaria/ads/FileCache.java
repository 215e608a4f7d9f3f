package com.evtaria.ads;

import android.content.Context;

import java.io.File;

// SKELETON
public class FileCache {
    public FileCache(Context context) {
    }

    public File getFile(String url) {
        return null;
    }
}
