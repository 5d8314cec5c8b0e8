package com.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial kept for later: ready once loaded, failed after a failed load; show() and
 * showAd(listener) show it once, and a new load() is needed after that.
 */
public class FullScreenAd {
    private final Context context;
    private final AdListener listener;
    private InterstitialAd interstitialAd;
    private boolean loadFailed;
    private AdListener closeListener;

    /**
     * The listener, which may be null, hears of every load, failure and close.
     */
    public FullScreenAd(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        // This is cleared before the new load, so after a reload isLoadFailed() reports false
        // until this load fails.
        loadFailed = false;
        interstitialAd = AdManager.createInterstitialAd(context, new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadFailed = true;
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdClosed() {
                // The close listener is taken and cleared before it is called. It therefore runs
                // once per showing, even if it shows the ad again.
                AdListener onClose = closeListener;
                closeListener = null;
                if (onClose != null) {
                    onClose.onAdClosed();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    public boolean isReady() {
        // This is false before the first load(), and false while a load is still running.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void show() {
        showAd(null);
    }

    /**
     * Shows the ad when it is ready; the given listener is told when this showing is closed.
     */
    public void showAd(AdListener onClose) {
        // When the ad is not ready, nothing is shown and onClose is never called.
        if (isReady()) {
            closeListener = onClose;
            interstitialAd.show();
        }
    }
}
