package com.evtaria.common;

import android.content.Context;

// SKELETON
public class AdOpener {
    public static boolean loadDataMode;
    public static String dataHtml;

    public void open(String html, Context context) {
    }
}
