/*
 * Settings screen that lists feature rows and lets the user flip two stored lock options. It
 * forwards rate, share, more-apps and feedback taps to tohSeoModules(), and when ads are enabled
 * it hosts a banner and a gift interstitial. onCreate binds views through initViews before any ad
 * setup, because the ad code writes to bound fields. Each toggle handler writes a flag through
 * getDataManager() and reads it back to pick the toggle drawable. onResume repeats that read so
 * the buttons match the stored values each time the screen returns.
 */
package com.obralix.settings;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ads.AdManager;
import com.ads.UiHelper;
import com.base.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

public class MySettingsActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.view_ads)
    FrameLayout viewAds;
    @BindView(R.id.tv_vesion)
    TextView tvVersion;

    @BindView(R.id.cv_gift)
    CardView cvGift;

    @BindView(R.id.cv_visible_line)
    CardView cvPatternInvisibleLine;
    @BindView(R.id.btn_visible_line)
    Button btnInvisiblePattern;

    //Keep lock when incoming call
    @BindView(R.id.btn_keep_lock_incomming_call)
    Button btnKeepLocked;

    /**
     * Gift interstitial; it stays null when ads are disabled, because initGiftAds is only called
     * from the ads branch of onCreate.
     */
    InterstitialAd giftAds;
    boolean isAlreadyShowFullScreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run before the ad calls: it binds viewAds and cvGift, which the banner load and the
        // gift listener use.
        initViews();
        if (AdManager.isAdsEnabled()) {
            loadBottomAd(viewAds);
            loadFullScreenAdWhenFinish();
            initGiftAds();
        }
    }

    private void initGiftAds() {
        // The gift card follows the ad state: it appears on load and hides on failure. On close it
        // hides and starts a new load, so it reappears only when the next ad finishes loading.
        giftAds = AdManager.createInterstitialAd(MySettingsActivity.this, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                cvGift.setVisibility(View.GONE);
                giftAds.loadAd(AdManager.adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                cvGift.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                cvGift.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick({R.id.btn_keep_lock_incomming_call, R.id.cv_keep_lock_incomming_call})
    void keepLockWhenIncommingCall() {
        // Flips the stored flag, then reads it back rather than reusing the flipped value, so the
        // drawable shows what the data manager actually holds. The button and its card both route
        // here, so either tap toggles once.
        getDataManager().setKeepLockedOnIncomingCall(!getDataManager().isKeepLockedOnIncomingCall());
        UiHelper.setDrawableEnd(btnKeepLocked, getDataManager().isKeepLockedOnIncomingCall() ? R.drawable.toggle_on :
                R.drawable.toggle_off);
    }

    @OnClick({R.id.cv_visible_line, R.id.btn_visible_line})
    void invisibleLinePattern() {
        // Same read-back toggle as the incoming-call option; its card is only visible when the
        // lock type is pattern.
        getDataManager().setInvisiblePatternLine(!getDataManager().isInvisiblePatternLine());
        UiHelper.setDrawableEnd(btnInvisiblePattern, getDataManager().isInvisiblePatternLine() ? R.drawable.toggle_on :
                R.drawable.toggle_off);
    }

    @OnClick({R.id.btn_more, R.id.cv_more})
    void moreApp() {
        tohSeoModules().moreAppInStore(this);
    }

    @OnClick({R.id.btn_rate, R.id.cv_rate})
    void rateMe() {
        tohSeoModules().rateApp(this);
    }

    @OnClick({R.id.btn_share, R.id.cv_share})
    void share() {
        tohSeoModules().shareApp(this);
    }

    @OnClick({R.id.btn_feedback, R.id.cv_feedback})
    void privacy() {
        tohSeoModules().feedBack(this);
    }

    @OnClick({R.id.cv_gift, R.id.btn_gift})
    void giftAds() {
        // Does nothing when ads are disabled (giftAds is null) or when no ad has finished loading
        // yet.
        if (giftAds != null && giftAds.isLoaded()) {
            giftAds.show();
            isAlreadyShowFullScreenAd = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // The toolbar is installed as the action bar first so that getSupportActionBar below
        // refers to it.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(R.string.action_setting);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The version label joins the localized title with the fixed text " 1.5".
        tvVersion.setText(getString(R.string.title_version) + " 1.5");

        // The invisible-line option applies only to pattern locks, so its card is hidden for every
        // other lock type.
        if (LockUtils.getLockType(this) == LockUtils.LOCK_TYPE_ENUM.PATTERN) {
            cvPatternInvisibleLine.setVisibility(View.VISIBLE);
        } else {
            cvPatternInvisibleLine.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets both toggle drawables from stored values on every resume; onCreate sets neither of
        // them.
        UiHelper.setDrawableEnd(btnInvisiblePattern, getDataManager().isInvisiblePatternLine() ? R.drawable.toggle_on :
                R.drawable.toggle_off);
        UiHelper.setDrawableEnd(btnKeepLocked, getDataManager().isKeepLockedOnIncomingCall() ? R.drawable.toggle_on :
                R.drawable.toggle_off);
    }
}
