// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): a native express view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the SDK, this has no constructor taking only a Context.
 */
public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
