package com.gartevia.wallpaper;

/**
 * Small helpers of the wallpaper part.
 */
public class WallpaperUtils {

    /**
     * True for a whole number such as a drawable id stored as text ("2131165300"); false for a
     * file path, a URI, an empty string or null.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty())
            return false;
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
