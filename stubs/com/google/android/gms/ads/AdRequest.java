package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob ad request, built with {@code new AdRequest.Builder().build()}. It carries
 * nothing.
 */
public class AdRequest {
    private AdRequest() {
    }

    /** Stand-in for the request builder. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
