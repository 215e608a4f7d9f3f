/*
 * Decodes base64 text into bytes and wraps the bitmap decoded from them in a drawable tied to the
 * given resources.
 */
package com.lormemex.mraid.org.evtaria;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public final class Base64ImageUtil {

    public static Drawable toDrawable(
            final Resources resources,
            final String base64Data) {

        byte[] arr = Base64.decode(base64Data, Base64.DEFAULT);

        // decodeByteArray returns null when the bytes are not an image, and the drawable then
        // holds no bitmap.
        Bitmap image = BitmapFactory.decodeByteArray(arr, 0, arr.length);

        return new BitmapDrawable(resources, image);
    }
}
