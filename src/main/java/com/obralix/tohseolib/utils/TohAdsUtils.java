package com.obralix.tohseolib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;

/**
 * Puts an ad the app has already loaded into a dialog's ad frame.
 */
public class TohAdsUtils {

    /**
     * Moves the banner from wherever it is shown into the container, which it fills alone.
     */
    public static void inflateBanner(ViewGroup container, AdView banner) {
        // A view can have only one parent; adding it while still attached elsewhere throws
        // IllegalStateException.
        detach(banner);
        // Afterwards the container holds only the banner.
        container.removeAllViews();
        container.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears the container for the native ad; the ads stand-in gives a native ad no content
     * to lay out, so nothing is added.
     */
    public static void inflateNativeAd(ViewGroup container, NativeAd nativeAd) {
        // The container is emptied so no earlier ad stays on screen.
        container.removeAllViews();
    }

    private static void detach(View view) {
        // A view without a ViewGroup parent has nothing to detach from.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
