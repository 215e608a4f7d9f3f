package com.evtaria.ads;

import java.io.InputStream;
import java.io.OutputStream;

// SKELETON
public class StreamUtils {
    public static void copyStream(InputStream in, OutputStream out) {
    }
}
