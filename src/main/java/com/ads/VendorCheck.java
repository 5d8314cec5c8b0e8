package com.ads;

import android.os.Build;

public class VendorCheck {

    /**
     * @return Whether the device is met vendor condition
     */
    public static boolean isRestrictedVendor() {
        String manufacturer = Build.MANUFACTURER;

        // Match ignores case, so "Xiaomi" and "XIAOMI" both count as restricted.
        if ("asus".equalsIgnoreCase(manufacturer)      // Asus
                || "xiaomi".equalsIgnoreCase(manufacturer) // Xiaomi
                || "vivo".equalsIgnoreCase(manufacturer)   // Vivo
                || "huawei".equalsIgnoreCase(manufacturer) // Huawei
                || "Letv".equalsIgnoreCase(manufacturer)   // Letv
                || "Honor".equalsIgnoreCase(manufacturer)) {// Honor
            return true;
        }
        // Any other manufacturer, including an empty value, is not restricted.
        return false;
    }
}
