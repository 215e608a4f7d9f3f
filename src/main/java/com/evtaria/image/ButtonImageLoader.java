package com.evtaria.image;

import android.content.Context;
import android.widget.ImageButton;

// SKELETON
public class ButtonImageLoader {
    public static void loadImage(Context context, ImageButton button, String base64Png) {
    }
}
