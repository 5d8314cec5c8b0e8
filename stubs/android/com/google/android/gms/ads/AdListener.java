// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): the ad event callbacks.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdListener, this one has no onAdLeftApplication callback.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
