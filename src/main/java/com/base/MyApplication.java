package com.base;

import android.app.Application;
import android.content.Context;

import com.ads.FullScreenAd;
import com.obralix.tohseolib.TohSeoModules;

/**
 * The application: starts the promotion library (its app cache fills from the server) and holds
 * the full-screen ad shown when the app opens and when the user comes back to the main screen.
 */
public class MyApplication extends Application {
    private static Context appContext;

    private FullScreenAd openAd;
    private boolean openAdShown;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is kept for the static getAppContext(), which returns null before onCreate.
        appContext = getApplicationContext();
        TohSeoModules.getInstance(this).init();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Starts loading a new open-app ad; the one before it is dropped.
     */
    public void initFullAds() {
        // The shown flag is reset so that the new ad can count as loaded.
        openAdShown = false;
        openAd = new FullScreenAd(this, null);
        openAd.load();
    }

    /**
     * The loaded ad is being shown: it no longer counts as loaded, so it is shown only once.
     */
    public void markOpenAdShown() {
        openAdShown = true;
    }

    public FullScreenAd getOpenAd() {
        return openAd;
    }

    public boolean isOpenAdLoaded() {
        // Once markOpenAdShown() is called this stays false, whatever the ad reports, until
        // initFullAds() starts a new one.
        return openAd != null && !openAdShown && openAd.isReady();
    }

    public boolean isOpenAdLoadFailed() {
        // This is false before the first initFullAds().
        return openAd != null && openAd.isLoadFailed();
    }
}
