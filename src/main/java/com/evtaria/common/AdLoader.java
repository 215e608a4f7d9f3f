package com.evtaria.common;

import com.evtaria.network.AdLoadListener;

// SKELETON
public class AdLoader {
    public static void prepare() {
    }

    public static void load(String content, AdLoadListener listener) {
    }
}
