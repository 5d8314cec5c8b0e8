/*
 * Holds the settings the library reads: ad objects the app sets, a feedback address, two
 * open-count limits and a publisher id, which SeoLibUtils.moreApp puts into the store developer
 * link. Getters repair bad values rather than reject them. A malformed address or a negative limit
 * is replaced on read by the no-argument constructor's default. The field itself keeps whatever
 * was set.
 */
package com.obralix.tohseolib.object;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.obralix.tohseolib.utils.SeoLibUtils;

public class SeoLibConfig {

    private AdView banner;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;

    private String feedBackMail;
    private int maxOpenRate;
    private int maxOpenedPro;
    private String idPulisher;

    public SeoLibConfig() {
        feedBackMail = "feedback@mail.example";
        maxOpenRate = 1;
        maxOpenedPro = 3;
        idPulisher = "Example+Studio";
    }

    public SeoLibConfig(String feedBackMail, int maxOpenRate) {
        // Runs the defaults first, so the publisher id and maxOpenedPro are set before the two
        // given values overwrite their fields.
        this();
        this.feedBackMail = feedBackMail;
        this.maxOpenRate = maxOpenRate;
    }

    public AdView getBanner() {
        return banner;
    }

    public String getFeedBackMail() {
        // Null or not matching the email pattern gives the default, e.g. "abc" returns the default
        // while the field still holds "abc".
        return SeoLibUtils.isEmailFormat(feedBackMail) ? feedBackMail : "feedback@mail.example";
    }

    public String getIdPulisher() {
        return idPulisher;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public int getMaxOpenRate() {
        // Only negatives are replaced: -5 reads as 1, while 0 passes through as 0.
        return maxOpenRate < 0 ? 1 : maxOpenRate;
    }

    public int getMaxOpenedPro() {
        return maxOpenedPro < 0 ? 3 : maxOpenedPro;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setBanner(AdView banner) {
        this.banner = banner;
    }

    public void setFeedBackMail(String feedBackMail) {
        this.feedBackMail = feedBackMail;
    }

    public void setIdPulisher(String idPulisher) {
        this.idPulisher = idPulisher;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setMaxOpenRate(int maxOpenRate) {
        this.maxOpenRate = maxOpenRate;
    }

    public void setMaxOpenedPro(int maxOpenedPro) {
        this.maxOpenedPro = maxOpenedPro;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
