package com.obralix.wallpaper.password.lockscreen.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.Utils;

/**
 * A lock that asks for its secret (PIN or pattern), drawn as a system overlay window like
 * LockSlideService, with the status bar and the lock background. Subclasses give the layout and
 * set up the view that checks the secret.
 */
public abstract class SecretLockService extends LockService {
    /**
     * The layout must hold a view with id status_bar_view, which initUi looks up.
     */
    abstract int getLayoutId();

    /** Sets up the pad or grid of the freshly inflated view. */
    abstract void initLockView();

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
        // Every build makes a new window manager reference and views, so initUi can run again
        // after detroyUI.
        emptyOverlayView = new View(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Stores the orientation the UI was built for, so onStartCommand can detect a rotation.
        isPotrailt = isPotrailt();
        view = LayoutInflater.from(this).inflate(getLayoutId(), null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mStatusBarView = view.findViewById(R.id.status_bar_view);
        // As on the slide lock, the custom status bar shows only below Android O.
        mStatusBarView.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? View.VISIBLE : View.INVISIBLE);
        initLockView();
        // Marked locked before the window goes up; unlock clears the mark before stopping.
        Utils.setLastLockedState(this, true);
        initBackground();
        displayOverdraw();
    }

    /** The right secret: the lock goes away. */
    void unlock() {
        // Cleared before stopSelf, so the state reads unlocked once the service is gone.
        Utils.setLastLockedState(this, false);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilds the overlay when orientation changed since the last build. If the rebuild
        // fails, the service stops itself.
        if (view != null && isPotrailt != isPotrailt()) {
            try {
                // The old UI is torn down before the new one is built.
                detroyUI();
                initUi();
            } catch (Exception e) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
