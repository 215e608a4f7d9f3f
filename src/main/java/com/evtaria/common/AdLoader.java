package com.evtaria.common;

import com.evtaria.network.AdError;
import com.evtaria.network.AdLoadListener;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Hands fetched ad content to its listener.
 */
public class AdLoader {
    /** Readies the HTTP layer for an ad request: cookies the ad server sets are kept for later requests. */
    public static void prepare() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    /** Empty content (no ad, or a failed request) is an error; anything else is the ad. */
    public static void load(String content, AdLoadListener listener) {
        if (content == null || content.trim().isEmpty()) {
            listener.onError(AdError.NO_CONTENT, new Exception("No ad content received"));
        } else {
            listener.onSuccess(content);
        }
    }
}
