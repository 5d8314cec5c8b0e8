// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Unlike the SDK's AdSize, this one has no getWidth or getHeight giving dp.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
