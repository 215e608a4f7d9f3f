package com.google.android.gms.ads;

/**
 * Stand-in for an AdMob ad request, built with {@code new c.a().a()}. It carries nothing.
 */
public class c {
    private c() {
    }

    /** Stand-in for the request builder. */
    public static class a {
        public c a() {
            return new c();
        }
    }
}
