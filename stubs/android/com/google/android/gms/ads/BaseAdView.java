// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the common part of the
// banner views. A filled load shows a plain "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;

    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * This ignores the id, unlike the SDK, which needs it before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * There is no check of size or unit id here, where the SDK throws instead.
     */
    public void loadAd(AdRequest request) {
        // The listener set when the answer comes hears it: callers may set it after loadAd.
        AdLoads.answer(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adListener != null) adListener.onAdFailedToLoad(errorCode);
            }
        }, new Runnable() {
            @Override
            public void run() {
                showPlaceholder();
            }
        });
    }

    private void showPlaceholder() {
        if (getChildCount() > 0) {
            return;
        }
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.LTGRAY);
        text.setGravity(Gravity.CENTER);
        int w = adSize == null ? LayoutParams.MATCH_PARENT : adSize.getWidthInPixels(getContext());
        int h = adSize == null ? LayoutParams.MATCH_PARENT : adSize.getHeightInPixels(getContext());
        addView(text, new LayoutParams(w, h, Gravity.CENTER));
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
