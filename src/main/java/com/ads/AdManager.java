/*
 * Creates Google Mobile Ads banners and interstitials, and each one starts loading at once with
 * the one shared AdRequest. addBannerView hosts a banner in a container that stays hidden until
 * the ad loads and is hidden again if loading fails. Interstitials pass their load, failure and
 * close events on to an optional caller listener. When testMode is set, every create method swaps
 * the given unit id for a fixed test id.
 */
package com.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    public static InterstitialAd createInterstitialAd(Context context, final AdListener listener) {
        return createInterstitialAd(context, "ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID", listener);
    }
    /**
     * Built once when the class loads and reused by every banner and interstitial load in this
     * class.
     */
    public static AdRequest adRequest = new AdRequest.Builder().build();
    private static boolean testMode = false;

    public static AdView createBannerAd(Context context) {
        return createBannerAd(context, "ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID", AdSize.BANNER);
    }

    public static AdView createBannerAd(Context context, String adUnitId) {
        return createBannerAd(context, adUnitId, AdSize.BANNER);
    }

    public static AdView createBannerAd(Context context, String adUnitId, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(testMode?"ca-app-pub-3940256099942544/6300978111":adUnitId);
        // Loading starts before the view is attached anywhere, so callers get back a view that is
        // already requesting an ad.
        adView.loadAd(adRequest);
        return adView;
    }

    public static void showBanner(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // A null container makes this a no-op; otherwise the view comes from a_2(...).a(...)
            // with the default banner unit id and goes through the same container handling.
            AdView adView = com.google.android.a.a_2.a(viewGroup.getContext())
                    .a("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");
            addBannerView(viewGroup, adView);
        }
    }

    public static void showBanner(ViewGroup viewGroup, String adUnitId) {
        // Unlike the one-argument overload there is no null check, so viewGroup must be non-null.
        addBannerView(viewGroup, createBannerAd(viewGroup.getContext(), adUnitId));
    }

    public static void addBannerView(final ViewGroup viewGroup, AdView adView) {
        // The container is cleared and hidden first, so it shows nothing until this ad reports a
        // load.
        viewGroup.removeAllViews();
        UiHelper.setVisibility(View.GONE, viewGroup);
        // A view can have only one parent, and addView throws if adView is still attached
        // elsewhere, so it is detached first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                UiHelper.setVisibility(View.GONE, viewGroup);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                com.google.android.a.a_2.a(viewGroup.getContext()).a();
                UiHelper.setVisibility(View.VISIBLE, viewGroup);
            }
        });
        viewGroup.addView(adView);
    }

    public static AdView createLargeBannerAd(Context context, String adUnitId) {
        return createBannerAd(context, adUnitId, AdSize.LARGE_BANNER);
    }

    @Deprecated
    public static void setTestMode(boolean testMode) {
        AdManager.testMode = testMode;
    }

    public static boolean isAdsEnabled() {
        return true;
    }

    /**
     * Returns the test id when testMode is set, otherwise a fixed id that differs from the default
     * in the two-argument createInterstitialAd.
     */
    public static String getInterstitialAdUnitId() {
        if (testMode) {
            return "ca-app-pub-3940256099942544/1033173712";
        }
        return "ca-app-pub-1111111111111111/SHARED_INTERSTITIAL_AD_UNIT_ID";
    }

    public static InterstitialAd createInterstitialAd(Context context, String adUnitId, final AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(testMode ? "ca-app-pub-3940256099942544/1033173712" : adUnitId);
        // The wrapper allows a null listener. Only closed, failed-to-load and loaded events are
        // forwarded, and the other callbacks keep the AdListener defaults.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
        // Loading begins immediately, and the caller learns that the ad is ready through
        // onAdLoaded.
        interstitialAd.loadAd(adRequest);
        return interstitialAd;
    }
}
