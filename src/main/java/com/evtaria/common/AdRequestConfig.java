package com.evtaria.common;

import android.content.Context;

// SKELETON
public class AdRequestConfig {
    public AdRequestConfig(Context context) {
    }

    public AdRequestConfig(Context context, String slotId) {
    }

    public void setMraidEnabled(boolean enabled) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public String getUrl() {
        return null;
    }

    public boolean isGetRequest() {
        return true;
    }

    public boolean isPostRequest() {
        return false;
    }

    public String sendGet(String url) throws Exception {
        return null;
    }

    public String sendPost(String url) throws Exception {
        return null;
    }
}
