package android.app.wallpaper;

/**
 * Test-side stand-in: Robolectric's WallpaperManager shadow names this SDK 36 type in its
 * methods, and android-all 35 lacks it, so WallpaperManager would fail to load. Never used.
 */
public final class WallpaperDescription {
}
