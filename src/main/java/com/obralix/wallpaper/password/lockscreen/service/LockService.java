package com.obralix.wallpaper.password.lockscreen.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gartevia.wallpaper.Preferences;
import com.gartevia.wallpaper.WallpaperUtils;
import com.obralix.wallpaper.password.lockscreen.R;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;
import com.obralix.wallpaper.password.lockscreen.utils.Utils;
import com.torlaro.StatusBarView;

import java.io.File;
import java.util.ArrayList;

/**
 * Base for services that draw a lock screen over other apps. Wi-Fi state once per start command,
 * signal level as a drawable id, and battery level plus charging flag reach the subclass's status
 * bar through the hooks. The overlay window and its background (fixed or live) are shared here too.
 */
public abstract class LockService extends Service {
    protected final String TAG = getClass().getSimpleName();

    protected boolean isPotrailt = true;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound, so any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public Boolean IsWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Wi-Fi state is read only here, on each start command; no receiver keeps it current
        // afterwards.
        isWifiConnect(IsWifiConnected());

        // Failure to get telephony or register the listener is swallowed, so devices without a
        // phone radio still run the lock screen. One listener serves every start command, so
        // onDestroy removes all there is.
        try {
            if (customPhoneStateListener == null) customPhoneStateListener = new CustomPhoneStateListener(this);
            tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) {
        }
        // Receivers are registered on every start command, also for the null intent of a sticky
        // restart, whose new instance has none registered yet.
        try {
            registerReceiver(this.pwConnectBatInfoReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            registerReceiver(this.pwDisConnectBatInfoReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
            // Registering for the sticky battery broadcast delivers the current level at once,
            // so the status bar is filled without waiting for a change.
            registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }

        // Sticky, so the system restarts the service with a null intent if it is killed.
        return Service.START_STICKY;
    }
    CustomPhoneStateListener customPhoneStateListener;
    TelephonyManager tManager;
    private BroadcastReceiver pwConnectBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-registering the same receiver object is how the current charging state is pulled
            // again right after a plug or unplug.
            registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    };

    private BroadcastReceiver pwDisConnectBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    };
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level reads as 0 and a missing status as -1, which counts as not charging.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery is shown as charging, since it is still on power.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            try {
                setBatteryState(level, isCharging);
            } catch (Exception e) {
            }
        }
    };

    public class CustomPhoneStateListener extends PhoneStateListener {
        Context mContext;

        public CustomPhoneStateListener(Context context) {
            mContext = context;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // get the gsm signal strength
            int strengthAmp = signalStrength.getGsmSignalStrength();
            Log.d("register", "net: " + strengthAmp);
            try {
                // 99 means unknown and 0 means no signal; both map to the empty icon. For example
                // 7 falls into the "< 10" band and shows network3.
                if (strengthAmp == 99 || strengthAmp == 0) {
                    onSignalStrength(R.drawable.network0);
                } else if (strengthAmp < 3) {
                    onSignalStrength(R.drawable.network1);
                } else if (strengthAmp < 6) {
                    onSignalStrength(R.drawable.network2);
                } else if (strengthAmp < 10) {
                    onSignalStrength(R.drawable.network3);
                } else if (strengthAmp < 24) {
                    onSignalStrength(R.drawable.network4);
                } else {
                    onSignalStrength(R.drawable.network5);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called with the current Wi-Fi state on every start command.
     */
    void isWifiConnect(boolean connected) {
        // Start commands can arrive before the UI exists or after onCreate stopped early, so each
        // hook ignores a null status bar.
        if (mStatusBarView != null) {
            mStatusBarView.setUiWifiConnected(connected);
        }
    }

    /**
     * Receives a drawable resource id for the signal icon, not a raw strength.
     */
    void onSignalStrength(int signalIconRes) {
        if (mStatusBarView != null) {
            mStatusBarView.setOnSignalStrengthUi(signalIconRes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister is guarded separately, because a receiver that was never registered
        // throws, and one failure must not skip the rest.
        try {
            unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(pwDisConnectBatInfoReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(pwConnectBatInfoReceiver);
        } catch (Exception e) {
        }
        try {
            // tManager stays null if telephony setup failed, and the guard absorbs that.
            tManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
        }
        detroyUI();
        // liveBgHandler is null when live backgrounds are off.
        if (liveBgHandler != null) {
            liveBgHandler.removeCallbacksAndMessages(null);
        }
    }

    private Animation animShake;

    /**
     * Loaded lazily and then reused for every later call.
     */
    protected Animation getAnimShake() {
        if (animShake == null) {
            animShake = AnimationUtils.loadAnimation(this, R.anim.shake_lock_view);
        }
        return this.animShake;
    }


    /**
     * 1 portrait
     * 2 horizontal
     */
    protected int getOrientation() {

        try {
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // A square screen counts as horizontal. For example 1080x1920 returns 1 and 1920x1080
            // returns 2.
            if (size.x >= size.y) {
                return 2;
            } else {
                return 1;
            }
        } catch (Exception e) {
            // Falls back to portrait if the display cannot be read.
            return 1;
        }
    }

    protected boolean isPotrailt() {
        return getOrientation() == 1;
    }

    /**
     * The full-screen lock view that the subclass inflates; emptyOverlayView is a zero-size
     * companion window. Both are added by displayOverdraw.
     */
    protected View view, emptyOverlayView;
    /** The status bar of the lock view, set by the subclass that inflates it. */
    protected StatusBarView mStatusBarView;
    protected WindowManager windowManager;
    private Handler liveBgHandler;
    private ArrayList<String> listLive;
    private Preferences prefs;
    private int liveWallPosition = 0;

    /**
     * Only the full-screen view is removed here; emptyOverlayView, added in displayOverdraw, is
     * left attached.
     */
    protected void detroyUI() {
        try {
            if (view != null && windowManager != null) {
                windowManager.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBitmapCompat(View view, Bitmap bitmap) {

        BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }

    }

    @TargetApi(23)
    protected boolean isEnabledOverlayPermission() {
        return getApplicationContext() != null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext()));
    }

    /**
     * Gives the lock view its background: a live background rotates through the saved list each
     * interval; otherwise the one fixed background is applied.
     */
    protected void initBackground() {
        prefs = new Preferences(this);
        listLive = prefs.getListLiveBg();
        if (LockUtils.getEnableLiveBg(this)) {
            setLiveWall();
        } else
            applyWall(LockUtils.getBackgroundPath(this));
    }

    void applyWall(String wallpaperPath) {
        // A numeric value is a drawable resource id, otherwise a URI; a bare file path, as the
        // live background list holds, is read as a file URI.
        if (WallpaperUtils.isNumeric(wallpaperPath)) {
            view.setBackgroundResource(Integer.parseInt(wallpaperPath));
        } else {
            try {
                Context appContext = getApplicationContext();
                Resources resources = appContext.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int mWidth = metrics.widthPixels;
                int mHeight = metrics.heightPixels;
                Log.d("check path", wallpaperPath);
                Uri uri = wallpaperPath.startsWith("/") ? Uri.fromFile(new File(wallpaperPath)) : Uri.parse(wallpaperPath);
                // Downsampled to the screen size to limit bitmap memory.
                Bitmap bitmap = Utils.getDownsampledBitmap(this, uri, mWidth, mHeight);

                setBitmapCompat(view, bitmap);
            } catch (Exception e) {
                view.setBackgroundResource(R.drawable.wall_3);
                // An unreadable image falls back to wall_3, and that choice is saved so later
                // loads do not fail again.
                LockUtils.setBackgroundPath(this, R.drawable.wall_3 + "");
            }
        }
    }

    public void displayOverdraw() {
        // A zero-size system overlay placed before the full-screen lock view.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // This assignment replaces the flags given to the constructor above.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(emptyOverlayView, params);

        // TYPE_SYSTEM_ERROR draws the lock view above ordinary app windows. It requires the
        // overlay permission checked in onCreate.
        WindowManager.LayoutParams view_params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(view, view_params);
    }

    void setWall() {
        // Past the end, the index goes back to 0 and that first picture is shown.
        if (liveWallPosition >= listLive.size())
            liveWallPosition = 0;
        if (liveWallPosition < listLive.size()) {
            applyWall(listLive.get(liveWallPosition));
        }
    }

    int intervalTime;
    int count = 0;

    /**
     * Ticks once a minute from now. A wall changes on every intervalTime-th tick; for example, an
     * interval of 5 changes it at minutes 4, 9 and so on. An interval of 0 would make the modulo
     * throw on the main thread.
     */
    void setLiveWall() {
        intervalTime = LockUtils.getInterval(this);
        count = 0;
        liveBgHandler = new Handler(Looper.getMainLooper());
        // Runs on the main looper because it touches views.
        liveBgHandler.post(new Runnable() {

            @Override
            public void run() {
                count++;
                if (count % intervalTime == 0) {
                    setWall();
                    liveWallPosition++;
                }
                liveBgHandler.postDelayed(this, 1000 * 60);
            }
        });
    }

    /**
     * level is the raw battery extra; charging is true when charging or full.
     */
    void setBatteryState(int level, boolean charging) {
        if (mStatusBarView != null) {
            mStatusBarView.setBatteryLevel(level, charging);
        }
    }
}
