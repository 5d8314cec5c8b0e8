package com.base;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ads.AdManager;
import com.ads.FullScreenAd;
import com.ads.UiHelper;
import com.google.android.gms.ads.AdListener;
import com.obralix.tohseolib.TohSeoModules;
import com.obralix.wallpaper.password.lockscreen.DrawPatternEditActivity;
import com.obralix.wallpaper.password.lockscreen.FillNumberEditActivity;
import com.obralix.wallpaper.password.lockscreen.MainLockScreenActivity;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.torlaro.FirstSetupPatternDialog;

import net.tools.wallpaper.lockscreen.listener.LockScreenService;

/**
 * Base of the app's screens: lock state and lock service, navigation, settings and ads.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * How often periodicCheckRunServiceLock looks for the lock service.
     */
    static final long CHECK_SERVICE_INTERVAL_MS = 5000;

    protected FullScreenAd giftAds;
    protected CountDownTimer mCountDownTimer;
    protected AlertDialog mAlertDialog;

    private FullScreenAd finishAd;
    /**
     * The handler uses the main looper, so the check always runs on the UI thread.
     */
    private final Handler checkServiceHandler = new Handler(Looper.getMainLooper());
    private final Runnable checkServiceTask = new Runnable() {
        @Override
        public void run() {
            // The service is started only when the lock is on and the service is not already
            // running.
            if (isEnableScreenServiceLock() && !LockScreenService.isRunning(BaseActivity.this)) {
                startLockService();
            }
            // The task posts itself again, so the check repeats every CHECK_SERVICE_INTERVAL_MS
            // until onDestroy removes it.
            checkServiceHandler.postDelayed(this, CHECK_SERVICE_INTERVAL_MS);
        }
    };

    protected abstract void initViews();

    public MyApplication myApplication() {
        return (MyApplication) getApplication();
    }

    public TohSeoModules tohSeoModules() {
        return TohSeoModules.getInstance(this);
    }

    public DataManager getDataManager() {
        return DataManager.getInstance(this);
    }

    public LockUtils.LOCK_TYPE_ENUM currLockType() {
        return LockUtils.getLockType(this);
    }

    public boolean isEnableScreenServiceLock() {
        return LockUtils.getEnableLock(this);
    }

    /**
     * Whether the current lock type has its secret; slide needs none.
     */
    public boolean passwordAvailable() {
        switch (currLockType()) {
            case NUMBER:
                // NULL_VALUE stored as the password means no number has been set yet.
                return !LockUtils.NULL_VALUE.equals(LockUtils.getPasswordNumber(this));
            case PATTERN:
                return !LockUtils.NULL_VALUE.equals(LockUtils.getPasswordPattern(this));
            default:
                // Slide, and any other type that is not listed, counts as available.
                return true;
        }
    }

    /**
     * Stores the lock switch and starts the lock service, which acts on it when the screen goes
     * off.
     */
    public void saveEnableLock(boolean enable) {
        LockUtils.setEnableLock(this, enable);
        // The service is started for both values of enable, not only when the lock is switched on.
        startLockService();
    }

    /**
     * No secret yet: the setup dialog's confirm opens the create screen of the current type, whose
     * save also switches the lock on.
     */
    protected void firstSetupEnableLock() {
        FirstSetupPatternDialog dialog = FirstSetupPatternDialog.newInstance();
        dialog.setListener(new FirstSetupPatternDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The lock type is read when the user confirms, not when the dialog is built.
                // Every type but PATTERN opens the number screen.
                Intent intent = new Intent(BaseActivity.this,
                        currLockType() == LockUtils.LOCK_TYPE_ENUM.PATTERN
                                ? DrawPatternEditActivity.class : FillNumberEditActivity.class);
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
                // This is the same request code that startAndHandleOpaAdWhenBack uses.
                startActivityForResult(intent, MainLockScreenActivity.RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
            }
        });
        UiHelper.showDialogFragment(this, dialog);
    }

    public void startLockService() {
        startService(new Intent(this, LockScreenService.class));
    }

    /**
     * While this screen lives, starts the lock service again whenever the lock is on and the
     * service is not running.
     */
    protected void periodicCheckRunServiceLock() {
        // The pending check is removed first, so repeated calls keep a single check pending
        // instead of stacking them.
        checkServiceHandler.removeCallbacks(checkServiceTask);
        checkServiceHandler.postDelayed(checkServiceTask, CHECK_SERVICE_INTERVAL_MS);
    }

    public void startActivityAndFinish(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
        // This goes through the overridden finish(), so the finish ad shows here when it is ready.
        finish();
    }

    public void startActivityNow(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * The result comes back to MainLockScreenActivity, which then shows the open-app ad.
     */
    public void startAndHandleOpaAdWhenBack(Class<?> activityClass) {
        startActivityForResult(new Intent(this, activityClass),
                MainLockScreenActivity.RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
    }

    protected void loadBottomAd(FrameLayout container) {
        AdManager.showBanner(container);
    }

    /**
     * Loads an interstitial that is shown when this screen finishes, if it has loaded by then.
     */
    protected void loadFullScreenAdWhenFinish() {
        // Any earlier finish ad is replaced. With a null listener, load results are not reported.
        finishAd = new FullScreenAd(this, null);
        finishAd.load();
    }

    /**
     * The gift button shows while a gift ad is loaded; after it is closed the next one loads.
     */
    protected void initGiftAds(final ImageButton btnGift) {
        giftAds = new FullScreenAd(this, new AdListener() {
            @Override
            public void onAdLoaded() {
                btnGift.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                btnGift.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                btnGift.setVisibility(View.GONE);
                // The next gift ad starts loading right after a close, so the button comes back
                // once it has loaded.
                giftAds.load();
            }
        });
        giftAds.load();
    }

    /**
     * Native ads have no loader in this build (the ads stand-in makes none), so there is nothing
     * to prepare; the exit dialog takes the banner instead.
     */
    protected void initNativeAdvance() {
    }

    /**
     * This is the same check as isOpaAdLoaded().
     */
    public boolean fullAdOnCreateIsLoadedSuccess() {
        return myApplication().isOpenAdLoaded();
    }

    public boolean isOpaAdLoaded() {
        return myApplication().isOpenAdLoaded();
    }

    public boolean isOpaAdLoadFailed() {
        return myApplication().isOpenAdLoadFailed();
    }

    public void loadOpaForNextShow() {
        myApplication().initFullAds();
    }

    public FullScreenAd opaFullAd() {
        return myApplication().getOpenAd();
    }

    protected void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // The field is nulled, so a second call does nothing.
            mCountDownTimer = null;
        }
    }

    @Override
    public void finish() {
        // The ad shows only if it has loaded by now; otherwise the screen finishes without one.
        if (finishAd != null && finishAd.isReady()) {
            finishAd.show();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // This stops the periodic service check, so the handler does not keep posting after the
        // screen is gone.
        checkServiceHandler.removeCallbacks(checkServiceTask);
        // A dialog that is still showing is dismissed before the window goes away.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }
}
