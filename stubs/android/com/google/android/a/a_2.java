// Stand-in for the ads SDK's banner maker (not served; ads are not rebuilt) that
// com.ads.AdManager.showBanner calls: it builds a standard banner and starts its load.
package com.google.android.a;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** A banner of the standard size for the given ad unit, already loading. */
    public AdView a(String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /** Told when a banner has loaded; the stand-in keeps no record of it. */
    public void a() {
    }
}
