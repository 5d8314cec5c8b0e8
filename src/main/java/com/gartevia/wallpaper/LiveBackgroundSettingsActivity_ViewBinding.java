/*
 * Connects LiveBackgroundSettingsActivity to its layout: the constructor looks up each required
 * view, assigns the activity's view fields and wires clicks on four views to the activity's
 * handler methods. unbind undoes all of it. The click views are kept in fields so that unbind can
 * detach their listeners. One instance binds one activity, and unbind may be called only once.
 */
package com.gartevia.wallpaper;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.wallpaper.password.lockscreen.R;

public class LiveBackgroundSettingsActivity_ViewBinding implements Unbinder {
    private LiveBackgroundSettingsActivity target;

    private View viewEnableButton;
    private View viewLayoutStartLiveBg;
    private View viewLiveBgManager;
    private View viewLayoutIntervalTime;

    public LiveBackgroundSettingsActivity_ViewBinding(LiveBackgroundSettingsActivity target) {
        // With no root given, lookups search the window's decor view, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LiveBackgroundSettingsActivity_ViewBinding(final LiveBackgroundSettingsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type. The quoted text
        // names the field for that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.tvLiveBgHint = Utils.findRequiredViewAsType(source, R.id.live_bg_hint, "field 'tvLiveBgHint'", TextView.class);
        target.tvIntervalTime = Utils.findRequiredViewAsType(source, R.id.interval_time_hint, "field 'tvIntervalTime'", TextView.class);
        target.tvLiveEnableState = Utils.findRequiredViewAsType(source, R.id.live_enable_state, "field 'tvLiveEnableState'", TextView.class);
        View view;
        // btn_tick is found once and serves both as the btnEnable field and as a click target, so
        // the description names both uses.
        view = Utils.findRequiredView(source, R.id.btn_tick, "field 'btnEnable' and method 'onEnableLiveBg'");
        target.btnEnable = Utils.castView(view, R.id.btn_tick, "field 'btnEnable'", ImageView.class);
        viewEnableButton = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending on the main thread, so a fast double tap does not toggle the flag twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEnableLiveBg();
            }
        });
        // The row and the tick both call onEnableLiveBg, so tapping either flips the same setting.
        view = Utils.findRequiredView(source, R.id.layout_start_live_bg, "method 'onEnableLiveBg'");
        viewLayoutStartLiveBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEnableLiveBg();
            }
        });
        view = Utils.findRequiredView(source, R.id.live_bg_manager, "method 'liveBgManager'");
        viewLiveBgManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.liveBgManager();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_interval_time, "method 'intervalTime'");
        viewLayoutIntervalTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.intervalTime();
            }
        });
    }

    @Override
    public void unbind() {
        LiveBackgroundSettingsActivity target = this.target;
        // target is cleared first, so a second unbind hits this check and throws instead of
        // touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.tvLiveBgHint = null;
        target.tvIntervalTime = null;
        target.tvLiveEnableState = null;
        target.btnEnable = null;

        // Removing the listeners drops their references to the activity, so these views no longer
        // call into it after unbind.
        viewEnableButton.setOnClickListener(null);
        viewEnableButton = null;
        viewLayoutStartLiveBg.setOnClickListener(null);
        viewLayoutStartLiveBg = null;
        viewLiveBgManager.setOnClickListener(null);
        viewLiveBgManager = null;
        viewLayoutIntervalTime.setOnClickListener(null);
        viewLayoutIntervalTime = null;
    }
}
