/*
 * Wires MySettingsActivity to its layout. The constructor looks up each required view under a
 * source view, assigns the activity's annotated fields, and attaches click listeners that forward
 * to the activity's handler methods; unbind reverses all of it. Every listed id must exist in the
 * layout, or the lookup fails with a message built from the description string. Each settings row
 * has a card id and a button id that forward to the same handler, so a tap anywhere on the row has
 * one effect. Views that only carry listeners are kept in private fields so that unbind can detach
 * them.
 */
package com.obralix.settings;

import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.wallpaper.password.lockscreen.R;

public class MySettingsActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind clears it, and a null value marks this binding as already
     * released.
     */
    private MySettingsActivity target;

    /**
     * Each view field below is held only so that unbind can remove its click listener; the
     * activity's own fields are cleared separately.
     */
    private View viewCvGift;

    private View viewCvVisibleLine;

    private View viewBtnVisibleLine;

    private View viewBtnKeepLock;

    private View viewCvKeepLock;

    private View viewBtnFeedback;

    private View viewCvFeedback;

    private View viewBtnShare;

    private View viewCvShare;

    private View viewBtnRate;

    private View viewCvRate;

    private View viewBtnMore;

    private View viewCvMore;

    private View viewBtnGift;

    public MySettingsActivity_ViewBinding(MySettingsActivity target) {
        // Without an explicit source view, lookups search the activity window's decor view, which
        // holds the content set by setContentView, so that call must have run first.
        this(target, target.getWindow().getDecorView());
    }

    public MySettingsActivity_ViewBinding(final MySettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both locates the view and checks its class, so an id that points
        // to another widget type fails here rather than at first use.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.viewAds = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAds'", FrameLayout.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_vesion, "field 'tvVersion'", TextView.class);
        // cv_gift is both a field and a click target, so it is looked up once as a plain View,
        // then cast for the field and kept for listener removal.
        view = Utils.findRequiredView(source, R.id.cv_gift, "field 'cvGift' and method 'giftAds'");
        target.cvGift = Utils.castView(view, R.id.cv_gift, "field 'cvGift'", CardView.class);
        viewCvGift = view;
        // DebouncingOnClickListener passes the click to doClick and drops repeat clicks that
        // arrive before its posted re-enable runs, so a fast double tap calls giftAds once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.giftAds();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_visible_line, "field 'cvPatternInvisibleLine' and method 'invisibleLinePattern'");
        target.cvPatternInvisibleLine = Utils.castView(view, R.id.cv_visible_line, "field 'cvPatternInvisibleLine'", CardView.class);
        viewCvVisibleLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.invisibleLinePattern();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_visible_line, "field 'btnInvisiblePattern' and method 'invisibleLinePattern'");
        target.btnInvisiblePattern = Utils.castView(view, R.id.btn_visible_line, "field 'btnInvisiblePattern'", Button.class);
        viewBtnVisibleLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.invisibleLinePattern();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_keep_lock_incomming_call, "field 'btnKeepLocked' and method 'keepLockWhenIncommingCall'");
        target.btnKeepLocked = Utils.castView(view, R.id.btn_keep_lock_incomming_call, "field 'btnKeepLocked'", Button.class);
        viewBtnKeepLock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.keepLockWhenIncommingCall();
            }
        });
        // The incoming-call card has no field in the activity; it is bound only so that tapping
        // the card toggles the option just as its button does.
        view = Utils.findRequiredView(source, R.id.cv_keep_lock_incomming_call, "method 'keepLockWhenIncommingCall'");
        viewCvKeepLock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.keepLockWhenIncommingCall();
            }
        });
        // Both feedback ids forward to the activity method named privacy, which calls feedBack.
        view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'privacy'");
        viewBtnFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.privacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_feedback, "method 'privacy'");
        viewCvFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.privacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'share'");
        viewBtnShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.share();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_share, "method 'share'");
        viewCvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.share();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rate, "method 'rateMe'");
        viewBtnRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.rateMe();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_rate, "method 'rateMe'");
        viewCvRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.rateMe();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more, "method 'moreApp'");
        viewBtnMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.moreApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_more, "method 'moreApp'");
        viewCvMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.moreApp();
            }
        });
        // btn_gift shares giftAds with cv_gift, so either view shows the gift interstitial once it
        // has loaded.
        view = Utils.findRequiredView(source, R.id.btn_gift, "method 'giftAds'");
        viewBtnGift = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.giftAds();
            }
        });
    }

    @Override
    public void unbind() {
        MySettingsActivity target = this.target;
        // A second unbind call finds target already null and throws, because the views and
        // listeners were released the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's bound fields so the activity no longer refers to these views after
        // unbind.
        target.mToolbar = null;
        target.viewAds = null;
        target.tvVersion = null;
        target.cvGift = null;
        target.cvPatternInvisibleLine = null;
        target.btnInvisiblePattern = null;
        target.btnKeepLocked = null;

        // Each listener is removed before its view reference is cleared; the anonymous listeners
        // hold the final target reference.
        viewCvGift.setOnClickListener(null);
        viewCvGift = null;
        viewCvVisibleLine.setOnClickListener(null);
        viewCvVisibleLine = null;
        viewBtnVisibleLine.setOnClickListener(null);
        viewBtnVisibleLine = null;
        viewBtnKeepLock.setOnClickListener(null);
        viewBtnKeepLock = null;
        viewCvKeepLock.setOnClickListener(null);
        viewCvKeepLock = null;
        viewBtnFeedback.setOnClickListener(null);
        viewBtnFeedback = null;
        viewCvFeedback.setOnClickListener(null);
        viewCvFeedback = null;
        viewBtnShare.setOnClickListener(null);
        viewBtnShare = null;
        viewCvShare.setOnClickListener(null);
        viewCvShare = null;
        viewBtnRate.setOnClickListener(null);
        viewBtnRate = null;
        viewCvRate.setOnClickListener(null);
        viewCvRate = null;
        viewBtnMore.setOnClickListener(null);
        viewBtnMore = null;
        viewCvMore.setOnClickListener(null);
        viewCvMore = null;
        viewBtnGift.setOnClickListener(null);
        viewBtnGift = null;
    }
}
