package com.overlay.permission.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The draw-over-other-apps permission: from Android M on it is granted in the system's overlay
 * settings screen; before M the manifest's permission is enough.
 */
public class OverlayPermissionManager {
    private static OverlayPermissionManager instance;

    /**
     * Created on the first call and shared afterwards.
     */
    public static OverlayPermissionManager getInstance() {
        if (instance == null) {
            instance = new OverlayPermissionManager();
        }
        return instance;
    }

    public boolean hasPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        }
        // Below M the permission is granted at install from the manifest, so it is always held.
        return true;
    }

    /**
     * Whether the permission can be asked for at all: only the overlay settings screen of M and
     * later grants it.
     */
    public boolean shouldShowRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Does nothing below M, where there is no screen to open.
     */
    public void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
