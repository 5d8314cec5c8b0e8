/*
 * Connects MainLockScreenActivity's annotated fields to layout views by id, and routes each
 * clickable view's taps to the matching activity method. The constructor looks up every view under
 * a root, fills the target's fields and attaches listeners. The one-argument form uses the
 * window's decor view as that root. Each clicked view is kept in a field so unbind can later
 * detach its listener. unbind clears the target's fields and all listeners, and may run only once.
 */
package com.obralix.wallpaper.password.lockscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlaro.ButtonHome;

public class MainLockScreenActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already cleared.
     */
    private MainLockScreenActivity target;

    /**
     * Views that received click listeners, kept so unbind can remove them. Three of them have no
     * matching field on the activity.
     */
    private View giftView;
    private View enableView;
    private View changePassView;
    private View enableLockView;
    private View settingView;
    private View changeWallpaperView;
    private View changeLockTypeView;

    public MainLockScreenActivity_ViewBinding(MainLockScreenActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MainLockScreenActivity_ViewBinding(final MainLockScreenActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw with the quoted description when the id is missing or the
        // view has the wrong type. A layout lacking any of these ids therefore fails at bind time.
        target.viewAd = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAd'", FrameLayout.class);
        // For views that are both fields and click targets, the view is found once, cast into the
        // field, and then given its listener.
        view = Utils.findRequiredView(source, R.id.btn_gift, "field 'btnGift' and method 'gift'");
        target.btnGift = Utils.castView(view, R.id.btn_gift, "field 'btnGift'", ImageButton.class);
        giftView = view;
        // DebouncingOnClickListener ignores taps that arrive before it has re-enabled itself, so a
        // quick double tap calls gift once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gift();
            }
        });
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.view_root, "field 'viewRoot'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.imv_enable, "field 'imvEnableLock' and method 'onClickEnableBtnPower'");
        target.imvEnableLock = Utils.castView(view, R.id.imv_enable, "field 'imvEnableLock'", ImageView.class);
        enableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEnableBtnPower();
            }
        });
        target.tvEnableLock = Utils.findRequiredViewAsType(source, R.id.tv_enable, "field 'tvEnableLock'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_change_passcode, "field 'btnChangePass' and method 'changePassword'");
        target.btnChangePass = Utils.castView(view, R.id.btn_change_passcode, "field 'btnChangePass'", ButtonHome.class);
        changePassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePassword();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.lnl_enable_lock, "field 'lnlEnableLock' and method 'enableServiceLock'");
        target.lnlEnableLock = Utils.castView(view, R.id.lnl_enable_lock, "field 'lnlEnableLock'", RelativeLayout.class);
        enableLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableServiceLock();
            }
        });
        // The settings, wallpaper and lock-type buttons are bound only for clicks; the activity
        // keeps no fields for them.
        view = Utils.findRequiredView(source, R.id.btn_setting, "method 'settings'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settings();
            }
        });
        view = Utils.findRequiredView(source, R.id.change_wallpaper, "method 'changeWallpaper'");
        changeWallpaperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeWallpaper();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change_lock_type, "method 'changeLockType'");
        changeLockTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeLockType();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads and then clears target before anything else, so a second call hits the null check
        // and throws instead of running again.
        MainLockScreenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewAd = null;
        target.btnGift = null;
        target.viewRoot = null;
        target.imvEnableLock = null;
        target.tvEnableLock = null;
        target.btnChangePass = null;
        target.mProgressBar = null;
        target.lnlEnableLock = null;

        // Removing the listeners drops the references from the views back to the activity; only
        // then are the stored views cleared.
        giftView.setOnClickListener(null);
        giftView = null;
        enableView.setOnClickListener(null);
        enableView = null;
        changePassView.setOnClickListener(null);
        changePassView = null;
        enableLockView.setOnClickListener(null);
        enableLockView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        changeWallpaperView.setOnClickListener(null);
        changeWallpaperView = null;
        changeLockTypeView.setOnClickListener(null);
        changeLockTypeView = null;
    }
}
