package com.evtaria.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Onclick listener, for permission dialog box.
 * It requests the given permissions, & then closes the dialog box.
 */
final class PermissionDialogListener implements DialogInterface.OnClickListener {
    Activity activity;
    String[] permissions;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, permissions, 161);
        dialog.dismiss();
    }
}
