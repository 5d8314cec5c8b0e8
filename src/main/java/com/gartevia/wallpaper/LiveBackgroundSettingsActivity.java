/*
 * Settings screen for live backgrounds: it shows whether they are on, how many are stored and the
 * switch interval in minutes, and lets the user toggle the feature, open the list manager or pick
 * an interval. onCreate inflates the layout and binds the views before any handler can run.
 * onResume rereads LockUtils and Preferences through updateViewState, so values changed on other
 * screens show when the user returns. Each handler writes through LockUtils and then reads the
 * value back to refresh its own views.
 */
package com.gartevia.wallpaper;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.BaseActivity;
import com.gartevia.wallpaper.Live.LiveBackgroundListManager;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

public class LiveBackgroundSettingsActivity extends BaseActivity {

    /**
     * These fields stay null until ButterKnife.bind in initViews assigns them, so nothing may
     * touch them before setContentView and that call.
     */
    @BindView(R.id.live_bg_hint)
    TextView tvLiveBgHint;
    @BindView(R.id.interval_time_hint)
    TextView tvIntervalTime;
    @BindView(R.id.live_enable_state)
    TextView tvLiveEnableState;
    @BindView(R.id.btn_tick)
    ImageView btnEnable;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @Override
    protected void initViews() {
        // Must run after setContentView, because binding looks up each view in the inflated layout
        // and fails if one is absent.
        ButterKnife.bind(this);
        // Setup Toolbar
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * The tick icon and its surrounding row both flip the same stored flag. The flag is read back
     * after writing, so the icon and label show what was saved; for example, false becomes true
     * and the ticked drawable appears.
     */
    @OnClick({R.id.btn_tick, R.id.layout_start_live_bg})
    void onEnableLiveBg() {
        LockUtils.setEnableLiveBg(this, !LockUtils.getEnableLiveBg(this));
        btnEnable.setImageResource(LockUtils.getEnableLiveBg(this) ? R.drawable.locktype_ticked : R.drawable.locktype_untick);
        tvLiveEnableState.setText(LockUtils.getEnableLiveBg(this) ? getString(R.string.live_bg_is_enable) : getString(R.string.live_bg_is_disable));
    }

    @OnClick(R.id.live_bg_manager)
    void liveBgManager() {
        startActivityNow(LiveBackgroundListManager.class);
    }

    @OnClick(R.id.layout_interval_time)
    void intervalTime() {
        showDialogChooseIntervalTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_background_settings2);
        initViews();
    }

    void showDialogChooseIntervalTime() {
        // Stored minutes map to a list index: 1→0, 5→1, 15→2, 30→3. Any other stored value leaves
        // index 1 preselected.
        int selectedItem = 1;
        int currentInterval;
        currentInterval = LockUtils.getInterval(this);
        if (currentInterval == 1)
            selectedItem = 0;
        else if (currentInterval == 5)
            selectedItem = 1;
        else if (currentInterval == 15)
            selectedItem = 2;
        else if (currentInterval == 30)
            selectedItem = 3;

        try {
            new MaterialDialog.Builder(this)
                    .title(R.string.live_wall_update_interval)
                    .items(R.array.iterval_list)
                    .itemsCallbackSingleChoice(selectedItem, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Inverse of the mapping above. An index outside 0–3 falls back to 5
                            // minutes; for example, which 2 stores 15.
                            int interval = 5;
                            switch (which) {
                                case 0:
                                    interval = 1;
                                    break;
                                case 1:
                                    interval = 5;
                                    break;
                                case 2:
                                    interval = 15;
                                    break;
                                case 3:
                                    interval = 30;
                                    break;
                            }
                            LockUtils.setInterval(LiveBackgroundSettingsActivity.this, interval);
                            // The label reads the value back from LockUtils rather than using the
                            // local, so it shows what was actually stored.
                            tvIntervalTime.setText(LockUtils.getInterval(LiveBackgroundSettingsActivity.this) + " " + getString(R.string.minutes));
                            dialog.dismiss();
                            return false;
                        }
                    })
                    .negativeText(getString(android.R.string.cancel))
                    .show();
        } catch (Exception ex) {
            // Any exception raised while building or showing the dialog is only printed, and the
            // screen stays as it was.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViewState();
    }

    /**
     * Refreshes all four views from storage. The background count is the size of the list returned
     * by Preferences.
     */
    void updateViewState() {
        btnEnable.setImageResource(LockUtils.getEnableLiveBg(this) ? R.drawable.locktype_ticked : R.drawable.locktype_untick);
        tvLiveBgHint.setText(new Preferences(this).getListLiveBg().size() + " " + getString(R.string.bg_count));
        tvIntervalTime.setText(LockUtils.getInterval(this) + " " + getString(R.string.minutes));
        tvLiveEnableState.setText(LockUtils.getEnableLiveBg(this) ? getString(R.string.live_bg_is_enable) : getString(R.string.live_bg_is_disable));
    }
}
