// Stand-in for the Google Mobile Ads SDK (not served; ads are not rebuilt): a native ad. No load
// makes one, so callers only pass it on.
package com.google.android.gms.ads.formats;

/**
 * Unlike the SDK's NativeAd, this declares no nested Image type.
 */
public abstract class NativeAd {
}
