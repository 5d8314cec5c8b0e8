/*
 * Shows the splash layout and starts loading full ads when ads are on. It then opens
 * MainLockScreenActivity after at most 2.5 seconds, or earlier once the launch ad reports success.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.ads.AdManager;
import com.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (AdManager.isAdsEnabled()) {
            // Loading starts before the countdown so the ad can get ready during the splash wait.
            myApplication().initFullAds();
        }
        runSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the wait ends opens nothing afterwards.
        cancelTimer();
    }

    @Override
    protected void initViews() {

    }

    private void runSplash() {
        // Polls every 100 ms. Example: the ad reports success at 0.8 s; the next tick calls
        // onFinish and then cancels, so startMain runs once and not again at 2.5 s. If success
        // never comes, the full 2.5 s passes before startMain runs.
        mCountDownTimer = new CountDownTimer(2500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (fullAdOnCreateIsLoadedSuccess()) {
                    onFinish();
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                startMain();
            }
        }.start();
    }

    private void startMain() {
        startActivityAndFinish(MainLockScreenActivity.class);
    }
}
