/*
 * Connects LiveWallSettingsActivity to its layout. The constructor assigns six view fields from
 * the given root and routes clicks on four card views to onClickTripleTap, listLiveWallpapers,
 * updateInterval and startLiveWallpaper. The card views are held in fields so that unbind can
 * remove their listeners. unbind clears the activity's fields and listeners and may run only once
 * per instance.
 */
package com.gartevia.wallpaper;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obralix.wallpaper.password.lockscreen.R;

public class LiveWallSettingsActivity_ViewBinding implements Unbinder {
    private LiveWallSettingsActivity target;

    private View viewTripleTap;
    private View viewListWallpapers;
    private View viewUpdateInterval;
    private View viewStartLiveWallpaper;

    public LiveWallSettingsActivity_ViewBinding(LiveWallSettingsActivity target) {
        // Uses the window's decor view as the search root, which requires the activity's content
        // view to be set first.
        this(target, target.getWindow().getDecorView());
    }

    public LiveWallSettingsActivity_ViewBinding(final LiveWallSettingsActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view is not of the requested type, and
        // the quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.viewAds = Utils.findRequiredViewAsType(source, R.id.view_ads, "field 'viewAds'", FrameLayout.class);
        target.tvTotalLiveWall = Utils.findRequiredViewAsType(source, R.id.total_live_wall_hint, "field 'tvTotalLiveWall'", TextView.class);
        target.currentIntervalHint = Utils.findRequiredViewAsType(source, R.id.interval_time_hint, "field 'currentIntervalHint'", TextView.class);
        target.enableLiveWallHint = Utils.findRequiredViewAsType(source, R.id.live_wall_state_hint, "field 'enableLiveWallHint'", TextView.class);
        // btn_tick is only a field here and its clicks are not bound; triple tap is toggled
        // through the cv_triple_tap card below.
        target.btnTick = Utils.findRequiredViewAsType(source, R.id.btn_tick, "field 'btnTick'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.cv_triple_tap, "method 'onClickTripleTap'");
        viewTripleTap = view;
        // Debouncing drops a click that arrives while an earlier debounced click is still pending,
        // so a fast double tap does not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickTripleTap();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_list_of_wallpapers, "method 'listLiveWallpapers'");
        viewListWallpapers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.listLiveWallpapers();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_update_interval, "method 'updateInterval'");
        viewUpdateInterval = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.updateInterval();
            }
        });
        view = Utils.findRequiredView(source, R.id.cv_start_live_wallpaper, "method 'startLiveWallpaper'");
        viewStartLiveWallpaper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startLiveWallpaper();
            }
        });
    }

    @Override
    public void unbind() {
        LiveWallSettingsActivity target = this.target;
        // target is set to null before anything is cleared, so a second call fails here instead of
        // dereferencing views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.viewAds = null;
        target.tvTotalLiveWall = null;
        target.currentIntervalHint = null;
        target.enableLiveWallHint = null;
        target.btnTick = null;

        // Detaching the listeners removes their references to the activity, so these views no
        // longer call its handlers.
        viewTripleTap.setOnClickListener(null);
        viewTripleTap = null;
        viewListWallpapers.setOnClickListener(null);
        viewListWallpapers = null;
        viewUpdateInterval.setOnClickListener(null);
        viewUpdateInterval = null;
        viewStartLiveWallpaper.setOnClickListener(null);
        viewStartLiveWallpaper = null;
    }
}
