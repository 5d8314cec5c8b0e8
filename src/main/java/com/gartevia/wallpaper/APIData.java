package com.gartevia.wallpaper;

/**
 * Where the wallpaper API is reached. The "wallpaper.api" system property points the app at a
 * server; without it the local wallpaper server's default address is used.
 */
public class APIData {
    /**
     * The property is read once, when the class loads; later changes to it are not seen.
     */
    public static final String API_QUERY = System.getProperty("wallpaper.api",
            "http://127.0.0.1:8765/api.php?method=");
}
