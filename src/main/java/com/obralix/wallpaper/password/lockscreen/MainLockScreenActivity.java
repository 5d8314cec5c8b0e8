/*
 * Runs the lock screen's home screen: it starts the lock service and keeps checking it, turns the
 * lock on or off, and switches the unlock type between pattern, number and slide. Switching away
 * from a pattern or number that is already stored first opens that type's editor in confirm mode.
 * onActivityResult then reads the request code to open the new type's creation screen or to store
 * slide. Every return under RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK or SYSTEM_LOCK_RQ tries
 * to show the open ad, and a countdown started at launch waits for the first one.
 * updateStateLockUi repaints all lock-state views after each change, and onResume calls it after
 * every return.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ads.AdManager;
import com.ads.OverlayPermissionHelper;
import com.ads.UiHelper;
import com.ads.VendorCheck;
import com.base.BaseActivity;
import com.google.android.gms.ads.AdView;
import com.gartevia.wallpaper.MainActivity;
import com.obralix.settings.MySettingsActivity;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.obralix.widget.ChangeTypeUnLockDialog;
import com.torlaro.ButtonHome;

import net.tools.wallpaper.lockscreen.listener.LockScreenService;

public class MainLockScreenActivity extends BaseActivity {

    /**
     * Request codes for the confirm-current-password step of a type change. onActivityResult acts
     * on them only with RESULT_OK, so a cancelled confirmation falls through every branch and
     * leaves the lock type as it was.
     */
    public static final int RQ_CHANGE_LOCK_TO_NUMBER = 124;
    public static final int RQ_CHANGE_LOCK_TO_PATTERN = 125;
    public static final int RQ_CHANGE_LOCK_TO_SLIDE = 126;
    /**
     * Used for every editor launch whose return should try to show the open ad, whatever its
     * result code.
     */
    public static final int RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK = 134;
    /**
     * Results under this code get the same open-ad handling as
     * RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK.
     */
    private static final int SYSTEM_LOCK_RQ = 23;

    @BindView(R.id.view_ads)
    FrameLayout viewAd;
    @BindView(R.id.btn_gift)
    ImageButton btnGift;
    @BindView(R.id.view_root)
    RelativeLayout viewRoot;
    @BindView(R.id.imv_enable)
    ImageView imvEnableLock;
    @BindView(R.id.tv_enable)
    TextView tvEnableLock;
    @BindView(R.id.btn_change_passcode)
    ButtonHome btnChangePass;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.lnl_enable_lock)
    RelativeLayout lnlEnableLock;

    /**
     * Large banner handed to the exit dialog. Its tag holds a Boolean that turns true only once an
     * ad has loaded.
     */
    private AdView mQuitAdView;

    @Override
    protected void initViews() {
        // Binding has to come first, because the ad calls below receive bound views and
        // checkForLoadOnCreateFullAd uses mProgressBar.
        ButterKnife.bind(this);

        // With ads off, no banner, gift, native or quit ad is set up. mQuitAdView then stays null,
        // and onBackPressed passes no banner.
        if (AdManager.isAdsEnabled()) {
            loadBottomAd(viewAd);
            initGiftAds(btnGift);
            initNativeAdvance();
            initQuitAdView();
        }
        // Runs after ButterKnife.bind because it touches mProgressBar; with ads off it only hides
        // the progress bar.
        checkForLoadOnCreateFullAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lock_screen);
        initViews();
        // Runs before startLockService, so isRunning still reports the state from before this
        // launch and the notice can appear for a service that was not running.
        checkAutoStartChinaDevice();
        startLockService();
        periodicCheckRunServiceLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending ad countdown so its onFinish cannot show an ad or touch mProgressBar
        // after the activity is gone.
        cancelTimer();
    }

    @Override
    protected void cancelTimer() {
        super.cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the lock is on, OverlayPermissionHelper is asked to show its overlay-permission
        // dialog on every resume.
        if (isEnableScreenServiceLock()) {
            OverlayPermissionHelper.showOverlayPermissionDialog(this);
        }

        // Also repaints after returning from editors: a slide switch confirmed in onActivityResult
        // stores the type without refreshing any views itself.
        updateStateLockUi();
    }

    /**
     * Each view is chosen from the same enabled flag: blue status bar and on artwork while locked,
     * dark ones while not. The change-pass button follows the lock type instead.
     */
    private void updateStateLockUi() {
        UiHelper.setBackgroundRes(isEnableScreenServiceLock() ? R.drawable.bg_menu_on : R.drawable.bg_menu_off, viewRoot);

        tvEnableLock.setText(isEnableScreenServiceLock() ? R.string.enable_lck_title : R.string.disable_lck_title);

        imvEnableLock.setImageResource(isEnableScreenServiceLock() ? R.drawable.btn_enable_2 : R.drawable.btn_disable_2);

        UiHelper.setStatusBarColor(this, (isEnableScreenServiceLock() ? R.color.colorPrimaryBlue : R.color.colorPrimaryDark2));

        enableChangPassActionUi();

        // Disabling the row while the lock is on stops its click from firing, so turning the lock
        // off goes through the power image and its confirmation.
        lnlEnableLock.setEnabled(!isEnableScreenServiceLock());
    }

    @OnClick(R.id.change_wallpaper)
    void changeWallpaper() {
        startAndHandleOpaAdWhenBack(MainActivity.class);
    }

    @OnClick(R.id.btn_setting)
    void settings() {
        startAndHandleOpaAdWhenBack(MySettingsActivity.class);
    }

    @OnClick(R.id.btn_change_lock_type)
    void changeLockType() {
        // The dialog only reports the chosen type. Each changeTypeLockTo method then decides from
        // the current type whether to confirm, create, or store slide at once. Picking the current
        // type does nothing, because none of them handles that case.
        ChangeTypeUnLockDialog dialog = ChangeTypeUnLockDialog.newInstance();
        dialog.setItfChangeTypeListener(new ChangeTypeUnLockDialog.ItfChangeTypeListener() {
            @Override
            public void onChangeType(LockUtils.LOCK_TYPE_ENUM type) {
                if (type == LockUtils.LOCK_TYPE_ENUM.PATTERN) changeTypeLockToPattern();
                else if (type == LockUtils.LOCK_TYPE_ENUM.NUMBER) changeTypeLockToPasscode();
                else if (type == LockUtils.LOCK_TYPE_ENUM.SLIDE) changeTypeLockToSlide();
            }
        });
        UiHelper.showDialogFragment(this, dialog);
    }

    @OnClick(R.id.btn_change_passcode)
    void changePassword() {
        changePassAction();
    }

    /**
     * Opens the current type's editor in create mode when no password of that type is stored (it
     * equals NULL_VALUE), and in change mode otherwise. Slide has no editor, so nothing happens,
     * which matches the button being disabled for slide.
     */
    public void changePassAction() {
        if (LockUtils.getLockType(this) == LockUtils.LOCK_TYPE_ENUM.PATTERN) {
            Intent intent = new Intent(this, DrawPatternEditActivity.class);
            if (LockUtils.getPasswordPattern(this).equals(LockUtils.NULL_VALUE)) {
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
            } else {
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CHANGE_PASS);
            }
            startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
        } else if (LockUtils.getLockType(this) == LockUtils.LOCK_TYPE_ENUM.NUMBER) {
            Intent intent = new Intent(this, FillNumberEditActivity.class);
            if (LockUtils.getPasswordNumber(this).equals(LockUtils.NULL_VALUE)) {
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
            } else {
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CHANGE_PASS);
            }
            startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
        }
    }

    @OnClick({R.id.lnl_enable_lock})
    void enableServiceLock() {
        // Off with no password: the first-setup flow runs instead of enabling. Off with a
        // password: the lock is enabled at once. On: only a confirmation dialog appears, so the
        // state is not changed here.
        if (!isEnableScreenServiceLock()) {
            if (!passwordAvailable()) {
                firstSetupEnableLock();
            } else
                saveEnableLock(true);
        } else
            confirmDisableLockService();

        // Repaints right away for the enable path. The disable path repaints again from the dialog
        // button, because the dialog returns before the user answers.
        updateStateLockUi();
    }

    @OnClick({R.id.imv_enable})
    void onClickEnableBtnPower() {
        // While locked, this goes straight to the confirmation; otherwise it follows the same path
        // as a row tap, including that path's repaint.
        if (isEnableScreenServiceLock())
            confirmDisableLockService();
        else enableServiceLock();
    }

    private void confirmDisableLockService() {
        // Kept in mAlertDialog and not cancelable, so only its two buttons close it. Only the
        // negative button saves the lock as off.
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.notice)
                .setMessage(getString(R.string.msg_notice_disable_lock))
                .setNegativeButton(R.string.action_disable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        saveEnableLock(false);
                        updateStateLockUi();
                    }
                }).setPositiveButton(R.string.action_keep_locked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnClick({R.id.btn_gift})
    void gift() {
        // Shows the gift ad only when one exists and has finished loading; otherwise the tap does
        // nothing.
        if (giftAds != null && giftAds.isReady()) {
            giftAds.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a confirmed switch, the new type's editor opens in create mode under the ad
        // request code, so the user goes on to creation and then to the ad check. Example: a
        // pattern is set and the user picks number; the pattern is confirmed, RESULT_OK arrives
        // with RQ_CHANGE_LOCK_TO_NUMBER, and FillNumberEditActivity opens.
        if (requestCode == RQ_CHANGE_LOCK_TO_NUMBER && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(MainLockScreenActivity.this, FillNumberEditActivity.class);
            intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
            startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
        } else if (requestCode == RQ_CHANGE_LOCK_TO_PATTERN && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(MainLockScreenActivity.this, DrawPatternEditActivity.class);
            intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
            startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
        } else if (requestCode == RQ_CHANGE_LOCK_TO_SLIDE && resultCode == Activity.RESULT_OK) {
            // Slide needs no creation screen, so a confirmed switch only stores the type; onResume
            // repaints afterwards.
            LockUtils.setLockType(this, LockUtils.LOCK_TYPE_ENUM.SLIDE);
        } else if (requestCode == RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK || requestCode == SYSTEM_LOCK_RQ) {
            handleShowOpenAdWhenBackFromOtherScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // The rate dialog takes priority. The exit dialog is tried only when askRateDialog returns
        // false, and the default back runs only when neither dialog shows.
        if (!tohSeoModules().askRateDialog(this)) {
            // The banner goes to the exit dialog only once its tag has turned true on load. Before
            // that, or with ads off, null is passed.
            AdView adView = mQuitAdView != null && (Boolean) mQuitAdView.getTag() ? mQuitAdView : null;
            if (!tohSeoModules().askExitDialog(this, adView))
                super.onBackPressed();
        }
    }

    private void checkAutoStartChinaDevice() {
        // Shown only when the lock service is not running on a vendor that VendorCheck flags as
        // restricted. It just informs the user and offers a single dismiss button.
        if (!LockScreenService.isRunning(this) && VendorCheck.isRestrictedVendor())
            new AlertDialog.Builder(this)
                    .setMessage(R.string.lbl_enable_auto_start_content)
                    .setPositiveButton(R.string.undser_stand, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setCancelable(false).show();
    }

    private void checkForLoadOnCreateFullAd() {
        if (AdManager.isAdsEnabled()) {
            // Clears any earlier countdown so two timers never race to show the ad.
            cancelTimer();

            // A load that has already failed is restarted for a later show, and no wait happens.
            if (isOpaAdLoadFailed()) {
                loadOpaForNextShow();

                mProgressBar.setVisibility(View.GONE);
            } else {
                // Polls every 100 ms for up to 3.5 s. Example: the ad loads at 1.2 s; the next
                // tick sees it, runs onFinish to show it and hide the spinner, then cancels, so
                // onFinish does not run again at 3.5 s. If nothing settles by 3.5 s, onFinish only
                // hides the spinner.
                mCountDownTimer = new CountDownTimer(3500, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isOpaAdLoadFailed() || isOpaAdLoaded()) {
                            onFinish();
                            mCountDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isOpaAdLoaded()) {
                            handleShowOpenAd();

                        } else if (isOpaAdLoadFailed()) {
                            loadOpaForNextShow();
                        }

                        mProgressBar.setVisibility(View.GONE);
                    }
                }.start();
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void handleShowOpenAd() {
        // Records on the application object that the open ad was shown, then shows it. When the ad
        // closes, a new one is requested for the next return.
        myApplication().markOpenAdShown();

        opaFullAd().showAd(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                loadOpaForNextShow();
            }
        });
    }

    private void handleShowOpenAdWhenBackFromOtherScreen() {
        // Shows a ready ad, restarts a failed load, and does nothing while a load is still
        // pending.
        if (isOpaAdLoaded()) {
            handleShowOpenAd();

        } else if (isOpaAdLoadFailed()) {
            loadOpaForNextShow();
        }
    }

    private void initQuitAdView() {
        mQuitAdView = AdManager.createLargeBannerAd(this, "ca-app-pub-0000000000000000/0000000000");
        // The tag starts false and turns true only in onAdLoaded. onBackPressed reads it as a
        // Boolean to decide whether the banner is ready.
        mQuitAdView.setTag(false);

        mQuitAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mQuitAdView.setTag(true);
            }
        });
    }

    private void enableChangPassActionUi() {
        // Slide has no password to change, so the button is dimmed to half alpha and disabled for
        // that type.
        if (LockUtils.getLockType(this) == LockUtils.LOCK_TYPE_ENUM.SLIDE) {
            btnChangePass.setAlpha(0.5f);
            btnChangePass.setEnabled(false);
        } else {
            btnChangePass.setAlpha(1f);
            btnChangePass.setEnabled(true);
        }
    }

    private void changeTypeLockToPattern() {
        // From number: with no number stored, pattern creation opens directly; with one stored,
        // the number must be confirmed first, and onActivityResult then opens pattern creation.
        // From slide, creation opens directly. From pattern, nothing happens.
        if (currLockType() == LockUtils.LOCK_TYPE_ENUM.NUMBER) {
            if (LockUtils.getPasswordNumber(this).equals(LockUtils.NULL_VALUE)) {
                Intent intent = new Intent(MainLockScreenActivity.this, DrawPatternEditActivity.class);
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
                startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
            } else {
                Intent intent = new Intent(MainLockScreenActivity.this, FillNumberEditActivity.class);
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.CONFIRM_MY_PASSWORD);
                startActivityForResult(intent, RQ_CHANGE_LOCK_TO_PATTERN);
            }
        } else if (currLockType() == LockUtils.LOCK_TYPE_ENUM.SLIDE) {
            Intent intent = new Intent(MainLockScreenActivity.this, DrawPatternEditActivity.class);
            intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
            startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
        }
    }

    /**
     * Mirror of changeTypeLockToPattern. A stored pattern must be confirmed before number creation
     * opens; with none stored, or from slide, creation opens directly.
     */
    private void changeTypeLockToPasscode() {
        if (currLockType() == LockUtils.LOCK_TYPE_ENUM.PATTERN) {
            if (LockUtils.getPasswordPattern(this).equals(LockUtils.NULL_VALUE)) {
                Intent intent = new Intent(MainLockScreenActivity.this, FillNumberEditActivity.class);
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
                startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
            } else {
                Intent intent = new Intent(MainLockScreenActivity.this, DrawPatternEditActivity.class);
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.CONFIRM_MY_PASSWORD);
                startActivityForResult(intent, RQ_CHANGE_LOCK_TO_NUMBER);
            }
        } else if (currLockType() == LockUtils.LOCK_TYPE_ENUM.SLIDE) {
            Intent intent = new Intent(MainLockScreenActivity.this, FillNumberEditActivity.class);
            intent.putExtra(LockUtils.KEY_ACTION, LockUtils.ACTION_CREATE_NEW_PASS);
            startActivityForResult(intent, RQ_START_ACTIVITY_AND_SHOW_FULL_AD_WHEN_BACK);
        }
    }

    private void changeTypeLockToSlide() {
        // With no password of the current type stored, slide is stored, the lock is turned on and
        // the views are repainted at once. Otherwise the current password is confirmed first, and
        // onActivityResult stores slide without changing the enabled flag. From slide itself,
        // nothing happens.
        if (currLockType() == LockUtils.LOCK_TYPE_ENUM.PATTERN) {
            if (LockUtils.getPasswordPattern(this).equals(LockUtils.NULL_VALUE)) {
                LockUtils.setLockType(this, LockUtils.LOCK_TYPE_ENUM.SLIDE);
                LockUtils.setEnableLock(this, true);
                updateStateLockUi();
            } else {
                Intent intent = new Intent(MainLockScreenActivity.this, DrawPatternEditActivity.class);
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.CONFIRM_MY_PASSWORD);
                startActivityForResult(intent, RQ_CHANGE_LOCK_TO_SLIDE);
            }
        } else if (currLockType() == LockUtils.LOCK_TYPE_ENUM.NUMBER) {
            if (LockUtils.getPasswordNumber(this).equals(LockUtils.NULL_VALUE)) {
                LockUtils.setLockType(this, LockUtils.LOCK_TYPE_ENUM.SLIDE);
                LockUtils.setEnableLock(this, true);
                updateStateLockUi();
            } else {
                Intent intent = new Intent(MainLockScreenActivity.this, FillNumberEditActivity.class);
                intent.putExtra(LockUtils.KEY_ACTION, LockUtils.CONFIRM_MY_PASSWORD);
                startActivityForResult(intent, RQ_CHANGE_LOCK_TO_SLIDE);
            }
        }
    }
}
