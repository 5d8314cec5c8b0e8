package com.obralix.wallpaper.password.lockscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin, with the force-lock policy of res/xml/device_admin.xml, so that
 * HomeActivity can turn the screen off with DevicePolicyManager.lockNow.
 */
public class LockAdminReceiver extends DeviceAdminReceiver {
}
