package com.evtaria.image;

import android.content.Context;
import android.widget.ImageButton;

import com.lormemex.mraid.org.evtaria.Base64ImageUtil;

/**
 * Puts a base64-encoded PNG (such as a close button's) on an ImageButton.
 */
public class ButtonImageLoader {
    public static void loadImage(Context context, ImageButton button, String base64Png) {
        button.setImageDrawable(Base64ImageUtil.toDrawable(context.getResources(), base64Png));
    }
}
