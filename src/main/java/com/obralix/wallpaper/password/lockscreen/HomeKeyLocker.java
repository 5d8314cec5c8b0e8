package com.obralix.wallpaper.password.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Holds an empty, invisible overlay window above the lock activity while it is locked, so the
 * window stack keeps the lock on top; unlock() removes it.
 */
public class HomeKeyLocker {
    private Dialog overlay;

    /**
     * Calling lock again while the overlay is held does nothing, so at most one overlay window
     * exists.
     */
    public void lock(Activity activity) {
        if (overlay != null) {
            return;
        }
        overlay = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams params = overlay.getWindow().getAttributes();
        // From Android O, TYPE_APPLICATION_OVERLAY is the overlay type apps may add; the older
        // system type is used only below O.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Zero size, no dim, not focusable and not touchable: the window takes no input and hides
        // nothing, it only sits in the window stack.
        params.width = 0;
        params.height = 0;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        overlay.getWindow().setAttributes(params);
        overlay.setCancelable(false);
        overlay.setOwnerActivity(activity);
        try {
            overlay.show();
        } catch (WindowManager.BadTokenException e) {
            // Without the overlay permission the window is refused; the lock screen still works.
            overlay = null;
        }
    }

    /**
     * Safe to call when lock never showed a window or the show was refused.
     */
    public void unlock() {
        if (overlay != null) {
            overlay.dismiss();
            overlay = null;
        }
    }
}
