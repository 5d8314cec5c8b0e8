/*
 * Settings screen for the live wallpaper. It shows how many wallpapers are stored, the update
 * interval, whether the wallpaper service is running and the triple-tap option. It lets the user
 * change the interval, toggle triple tap, open the wallpaper list or start the wallpaper. onCreate
 * binds the views, may load a bottom ad and only then creates mPref, which every handler and
 * onResume depend on. The interval is stored in seconds and turned into minute or hour text by
 * getIntervalTime. A new interval is saved, shown and then announced with a "settingsChanged"
 * broadcast.
 */
package com.gartevia.wallpaper;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ads.AdManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.BaseActivity;
import com.gartevia.wallpaper.Live.LiveWallpaperService;
import com.gartevia.wallpaper.Live.MyWallsManager;
import com.obralix.wallpaper.password.lockscreen.R;

public class LiveWallSettingsActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.view_ads)
    FrameLayout viewAds;

    @BindView(R.id.total_live_wall_hint)
    TextView tvTotalLiveWall;
    @BindView(R.id.interval_time_hint)
    TextView currentIntervalHint;
    @BindView(R.id.live_wall_state_hint)
    TextView enableLiveWallHint;
    @BindView(R.id.btn_tick)
    ImageView btnTick;

    /**
     * Created at the end of onCreate and null before that, so the handlers and onResume rely on
     * running after onCreate.
     */
    Preferences mPref;

    /**
     * Runs after ButterKnife.bind in onCreate, so mToolbar is already assigned here.
     */
    @Override
    protected void initViews() {
        // Setup Toolbar
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Scans the services reported by ActivityManager and compares fully qualified class names. It
     * returns true on the first match, and false if none matches or the list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.cv_triple_tap)
    void onClickTripleTap(){
        // Flips the stored triple-tap flag, then reads it back so the tick icon shows the saved
        // value.
        mPref.setLWtripleTapToJumpActivated(!mPref.isTripleTapToJump());
        btnTick.setImageResource(mPref.isTripleTapToJump() ?
            R.drawable.locktype_ticked : R.drawable.locktype_untick);

    }

    @OnClick(R.id.cv_list_of_wallpapers)
    void listLiveWallpapers() {
        startActivity(new Intent(this, MyWallsManager.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_wall_settings);
        ButterKnife.bind(this);
        initViews();
        if (AdManager.isAdsEnabled())
            loadBottomAd(viewAds);
        mPref = new Preferences(this);
    }

    /**
     * Turns a stored interval in seconds into display text: 60 gives "1" plus the minutes string,
     * and 7200 gives "2" plus the hours string. Any value not among the seven listed, such as 600,
     * yields the 5-minute text, the same as 300.
     */
    private String getIntervalTime(int interval) {
        String result = "5" + " " + getString(R.string.minutes);
        if (interval == 60) {
            result = "1" + " " + getString(R.string.minutes);
        }else if (interval == 60 * 5) {
            result = "5" + " " + getString(R.string.minutes);
        } else if (interval == 60 * 30) {
            result = "30" + " " + getString(R.string.minutes);
        } else if (interval == 60 * 60) {
            result = "1" + " " + getString(R.string.hours);
        } else if (interval == 60 * 60 * 2) {
            result = "2" + " " + getString(R.string.hours);
        } else if (interval == 60 * 60 * 12) {
            result = "12" + " " + getString(R.string.hours);
        } else if (interval == 60 * 60 * 24) {
            result = "24" + " " + getString(R.string.hours);
        }
        return result;
    }

    void showDialogChooseInterval() {
        int selectedItem = 1;
        int currentInterval;
        // Seconds map to a list index: 60→0, 300→1, 1800→2, 3600→3, 7200→4, 43200→5, 86400→6. Any
        // other value preselects index 1.
        currentInterval = mPref.LWinterval();
        if (currentInterval == 60)
            selectedItem = 0;
        else if (currentInterval == 60 * 5)
            selectedItem = 1;
        else if (currentInterval == 60 * 30)
            selectedItem = 2;
        else if (currentInterval == 60 * 60)
            selectedItem = 3;
        else if (currentInterval == 60 * 60 * 2)
            selectedItem = 4;
        else if (currentInterval == 60 * 60 * 12)
            selectedItem = 5;
        else if (currentInterval == 60 * 60 * 24)
            selectedItem = 6;


        try {
            new MaterialDialog.Builder(this)
                .title(R.string.live_wall_update_interval)
                .items(R.array.iterval_live_wall_list)
                .itemsCallbackSingleChoice(selectedItem, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Inverse of the mapping above. An index outside 0–6 stores 300 seconds;
                        // for example, which 3 stores 3600.
                        int interval = 60 * 5;
                        switch (which) {
                            case 0:
                                interval = 60;
                                break;
                            case 1:
                                interval = 60 * 5;
                                break;
                            case 2:
                                interval = 60 * 30;
                                break;
                            case 3:
                                interval = 60 * 60;
                                break;
                            case 4:
                                interval = 60 * 60 * 2;
                                break;
                            case 5:
                                interval = 60 * 60 * 12;
                                break;
                            case 6:
                                interval = 60 * 60 * 24;
                                break;
                        }
                        mPref.setLWUpdateInterval(interval);
                        // The hint is built from the value read back after saving, so it matches
                        // what mPref holds.
                        currentIntervalHint.setText(getIntervalTime(mPref.LWinterval()));
                        // The broadcast goes out after the new interval is saved, so any receiver
                        // that reads the preferences sees the new value.
                        Intent intent = new Intent("settingsChanged");
                        sendBroadcast(intent);
                        dialog.dismiss();
                        return false;
                    }
                })
                .negativeText(getString(android.R.string.cancel))
                .show();
        } catch (Exception ex) {
            // Failures while building or showing the dialog are only printed and leave the
            // interval unchanged.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so changes made in the wallpaper list or the system picker
        // show when the user returns. The running-state text comes from isServiceRunning, not from
        // a stored flag.
        tvTotalLiveWall.setText(mPref.getListLiveWall().size() + " " + getString(R.string.walls_count));
        currentIntervalHint.setText(getIntervalTime(mPref.LWinterval()));
        enableLiveWallHint.setText(isServiceRunning(LiveWallpaperService.class) ?
            getString(R.string.live_wall_started) : getString(R.string.live_wall_stopped));
        btnTick.setImageResource(mPref.isTripleTapToJump() ? R.drawable.locktype_ticked : R.drawable.locktype_untick);
    }

    @OnClick({R.id.cv_update_interval})
    void updateInterval() {
        showDialogChooseInterval();
    }

    @OnClick(R.id.cv_start_live_wallpaper)
    void startLiveWallpaper() {
        try {
            // Asks the system to open the preview of LiveWallpaperService directly, named through
            // the component extra.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, LiveWallpaperService.class));
            startActivity(intent);
        } catch (Exception ex) {
            // If starting the direct preview throws, for example when no activity handles that
            // action, the general live wallpaper chooser opens instead. A failure at this point is
            // not caught.
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            startActivity(intent);
        }
    }
}
