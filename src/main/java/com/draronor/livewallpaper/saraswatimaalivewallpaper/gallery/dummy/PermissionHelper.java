package com.draronor.livewallpaper.saraswatimaalivewallpaper.gallery.dummy;

import android.app.Activity;
import android.view.View;

// SKELETON
public class PermissionHelper {
    public static void checkAndRequestPermissions(Activity activity, View view, String message) {
    }
}
