package com.obralix.wallpaper.password.lockscreen.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.base.DataManager;
import com.obralix.wallpaper.password.lockscreen.LockPatternView;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.obralix.wallpaper.password.lockscreen.utils.Utils;
import com.torlaro.StatusBarView;

import java.util.List;

/**
 * Pattern lock drawn as a system overlay window, like LockSlideService. The stored pattern stops
 * the service; another one shakes the grid and clears it.
 */
public class LockPatternService extends LockService implements LockPatternView.OnPatternListener {
    private StatusBarView mStatusBarView;
    private LockPatternView patternView;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without overlay permission no window can be added, so the service stops before building
        // any UI.
        if (!isEnabledOverlayPermission()) {
            stopSelf();
            return;
        }
        initUi();
    }

    private void initUi() {
        view2 = new View(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Stores the orientation the UI was built for, so onStartCommand can detect a rotation.
        isPotrailt = isPotrailt();
        view = LayoutInflater.from(this).inflate(R.layout.pattern_lock_view_service, null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mStatusBarView = view.findViewById(R.id.status_bar_view);
        // As on the slide lock, the custom status bar shows only below Android O.
        mStatusBarView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? View.VISIBLE : View.INVISIBLE);

        patternView = view.findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(this);
        // "Invisible pattern line" in the settings hides the drawn line and dots.
        patternView.setInStealthMode(DataManager.getInstance(this).isInvisiblePatternLine());
        Utils.setLastLockedState(this, true);
        initBackground();
        displayOverdraw();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilds the overlay when orientation changed since the last build. If the rebuild
        // fails, the service stops itself.
        if (view != null && isPotrailt != isPotrailt()) {
            try {
                detroyUI();
                initUi();
            } catch (Exception e) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (patternView.getPatternString().equals(LockUtils.getPasswordPattern(this))) {
            Utils.setLastLockedState(this, false);
            stopSelf();
        } else {
            patternView.startAnimation(getAnimShake());
            patternView.clearPattern();
        }
    }

    @Override
    void isWifiConnect(boolean isWifiConnect) {
        if (mStatusBarView != null) {
            mStatusBarView.setUiWifiConnected(isWifiConnect);
        }
    }

    @Override
    void onSignalStrength(int mode) {
        if (mStatusBarView != null) {
            mStatusBarView.setOnSignalStrengthUi(mode);
        }
    }

    @Override
    void setBatteryState(int level, boolean isCharging) {
        if (mStatusBarView != null) {
            mStatusBarView.setBatteryLevel(level, isCharging);
        }
    }
}
