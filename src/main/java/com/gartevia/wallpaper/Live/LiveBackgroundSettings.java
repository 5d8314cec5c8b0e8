/*
 * Settings screen for the live background feature, showing the enable switch, the pool size and
 * the change interval, read from and written through LockUtils and Preferences. A toolbar is
 * inflated and inserted at the top of the layout; its navigation action restarts MainActivity in a
 * fresh task. The manager row opens LiveBackgroundListManager, and updateViewState runs in both
 * onCreate and onResume, so the pool count reflects removals made there. The interval row opens a
 * single-choice dialog that maps list positions to minutes.
 */
package com.gartevia.wallpaper.Live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gartevia.wallpaper.MainActivity;
import com.gartevia.wallpaper.Preferences;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

public class LiveBackgroundSettings extends Activity {

    private LinearLayout layoutBgManager;
    private LinearLayout layoutIntervalTime;
    private LinearLayout layoutStartLiveBg;

    private CheckBox checkboxEnableLiveBg;

    private TextView liveBgHint;
    private TextView intervalTimeHint;
    private TextView liveEnableState;

    /**
     * Ends this screen and starts MainActivity with NEW_TASK and CLEAR_TASK. This clears the
     * existing task, so pressing back does not return here.
     */
    public void finishActivity() {
        finish();
        Intent upIntent = Intent.makeMainActivity(new ComponentName(this, MainActivity.class));
        upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(upIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_background_settings);

        // Both branches insert the same toolbar at index 0 of the settings layout and give it the
        // same title, navigation handler and theming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final LinearLayout layoutLiveBgSetting = (LinearLayout) findViewById(R.id.layout_live_bg_setting);
            Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.app_bar, layoutLiveBgSetting, false);
            layoutLiveBgSetting.addView(toolbar, 0);

            toolbar.setTitle(getResources().getString(R.string.live_bg_settings));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });

            Preferences.themeMe(this, toolbar);

        } else { // below Android 4.4

            final LinearLayout layoutLiveBgSetting = (LinearLayout) findViewById(R.id.layout_live_bg_setting);
            Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.app_bar, layoutLiveBgSetting, false);

            final TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(com.obralix.tohseolib.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else {
                int actionBarHeight = toolbar.getHeight();
            }
            layoutLiveBgSetting.addView(toolbar, 0);
            toolbar.setTitle(getResources().getString(R.string.live_bg_settings));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });

            Preferences.themeMe(this, toolbar);
        }

        layoutBgManager = (LinearLayout) findViewById(R.id.live_bg_manager);
        layoutIntervalTime = (LinearLayout) findViewById(R.id.layout_interval_time);
        layoutStartLiveBg = (LinearLayout) findViewById(R.id.layout_start_live_bg);

        checkboxEnableLiveBg = (CheckBox) findViewById(R.id.checkbox_enable_live_bg);

        liveBgHint = (TextView) findViewById(R.id.live_bg_hint);
        intervalTimeHint = (TextView) findViewById(R.id.interval_time_hint);
        liveEnableState = (TextView) findViewById(R.id.live_enable_state);

        layoutBgManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveBackgroundSettings.this, LiveBackgroundListManager.class);
                startActivity(intent);
            }
        });

        layoutIntervalTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialogChooseIntervalTime();
            }
        });

        updateViewState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateViewState();
    }

    /**
     * Preselects the stored interval: 1, 5, 15 and 30 minutes map to positions 0 to 3, and any
     * other stored value preselects position 1. On selection the position maps back; for example,
     * position 3 stores 30, and the hint then reads 30 followed by the minutes string. A position
     * outside 0 to 3 stores 5.
     */
    void showDialogChooseIntervalTime() {
        int interval = LockUtils.getInterval(this);
        int select = 1;
        switch (interval) {
            case 1:
                select = 0;
                break;
            case 5:
                select = 1;
                break;
            case 15:
                select = 2;
                break;
            case 30:
                select = 3;
                break;
        }
        try {
            new MaterialDialog.Builder(this).title(R.string.sort_type_select_title).items(R.array.iterval_list).
                    itemsCallbackSingleChoice(select, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            int newInterval = 5;
                            switch (which) {
                                case 0:
                                    newInterval = 1;
                                    break;
                                case 1:
                                    newInterval = 5;
                                    break;
                                case 2:
                                    newInterval = 15;
                                    break;
                                case 3:
                                    newInterval = 30;
                                    break;
                            }
                            LockUtils.setInterval(LiveBackgroundSettings.this, newInterval);
                            // The hint is rebuilt from the value read back from LockUtils, not
                            // from newInterval.
                            intervalTimeHint.setText(LockUtils.getInterval(LiveBackgroundSettings.this) + " " + getString(R.string.minutes));
                            dialog.dismiss();
                            // The dialog is dismissed explicitly before the callback returns
                            // false.
                            return false;
                        }
                    }).
                    negativeText(getString(android.R.string.cancel)).show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the stack trace is printed and no dialog
            // appears.
            e.printStackTrace();
        }
    }

    /**
     * Syncs every control with the stored state and rebinds the handlers that persist changes.
     */
    void updateViewState() {

        // The listener is detached before setChecked so that restoring the stored value neither
        // writes it back nor fires the label update.
        checkboxEnableLiveBg.setOnCheckedChangeListener(null);
        checkboxEnableLiveBg.setChecked(LockUtils.getEnableLiveBg(this));
        checkboxEnableLiveBg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockUtils.setEnableLiveBg(LiveBackgroundSettings.this, isChecked);
                liveEnableState.setText(isChecked ? getString(R.string.live_bg_is_enable) : getString(R.string.live_bg_is_disable));
            }
        });

        // Tapping the whole row toggles the checkbox. That goes through the listener above, so the
        // change is saved and the state label updated.
        layoutStartLiveBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxEnableLiveBg.setChecked(!checkboxEnableLiveBg.isChecked());
            }
        });

        // Pool size is read fresh from Preferences on every call, so it picks up removals made in
        // the list manager.
        liveBgHint.setText(new Preferences(this).getListLiveBg().size() + " " + getString(R.string.bg_count));
        intervalTimeHint.setText(LockUtils.getInterval(this) + " " + getString(R.string.minutes));
        liveEnableState.setText(LockUtils.getEnableLiveBg(this) ? getString(R.string.live_bg_is_enable) : getString(R.string.live_bg_is_disable));
    }
}
