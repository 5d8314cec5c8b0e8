/*
 * Asks the user for the overlay permission through a single static AlertDialog. When the
 * permission is missing, any earlier dialog is dismissed. Then, if OverlayPermissionManager says
 * to ask, a non-cancelable dialog is shown whose OK button closes it and starts the permission
 * request. Any exception raised along the way is swallowed.
 */
package com.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.overlay.permission.core.OverlayPermissionManager;
import com.obralix.wallpaper.password.lockscreen.R;

public class OverlayPermissionHelper {
    /**
     * Holds the dialog currently shown, so a repeat call replaces it instead of stacking a second
     * one; it is reset to null once dismissed.
     */
    public static AlertDialog overlayDialog;

    public static void showOverlayPermissionDialog(final Activity activity) {
        try {
            if (!hasOverlayPermission(activity)) {
                dismissOverlayDialog();
                if (OverlayPermissionManager.getInstance().shouldShowRequest()) {
                    overlayDialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.enable_display_popup_window_title)
                            .setMessage(R.string.please_enable_display_popup_window_2)
                            .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog is closed and the static reference cleared before
                                    // the request is made, so no dialog is left open behind it.
                                    dialog.cancel();
                                    dismissOverlayDialog();
                                    OverlayPermissionManager.getInstance().requestPermission(activity);
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        } catch (Exception ignored) {}
    }

    private static void dismissOverlayDialog() {
        if (overlayDialog != null) {
            overlayDialog.dismiss();
            overlayDialog = null;
        }
    }

    public static boolean hasOverlayPermission(Activity activity) {
        return OverlayPermissionManager.getInstance().hasPermission(activity);
    }
}
