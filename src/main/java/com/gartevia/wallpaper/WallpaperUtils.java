package com.gartevia.wallpaper;

/**
 * Small helpers of the wallpaper part.
 */
public class WallpaperUtils {

    /**
     * True for a whole number such as a drawable id stored as text ("2131165300"); false for a
     * file path, a URI, an empty string or null.
     */
    public static boolean isNumeric(String value) {
        if (value == null || value.isEmpty())
            return false;
        try {
            // Long allows a leading sign, so "-5" counts as numeric; a number beyond the long
            // range does not.
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
