package net.tools.wallpaper.lockscreen.listener;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.base.DataManager;
import com.obralix.wallpaper.password.lockscreen.service.LockPatternService;
import com.obralix.wallpaper.password.lockscreen.service.LockPinService;
import com.obralix.wallpaper.password.lockscreen.service.LockSlideService;
import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

/**
 * Started by the app's screens and kept running. When the screen goes off while the lock is on,
 * it starts the lock service of the chosen type; a ringing call takes the lock away unless "keep
 * locked on incoming call" is on.
 */
public class LockScreenService extends Service {
    /**
     * Static, so isRunning answers without a reference to the service.
     */
    private static boolean running;

    private TelephonyManager tManager;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LockUtils.getEnableLock(context)) {
                // Lock state and type are read at each screen-off, so a change applies from the
                // next one.
                startService(new Intent(context, lockServiceClass(LockUtils.getLockType(context))));
            }
        }
    };

    private final PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING
                    && !DataManager.getInstance(LockScreenService.this).isKeepLockedOnIncomingCall()) {
                // Every lock type is stopped, whichever one is up; stopping a service that is not
                // running does nothing.
                for (LockUtils.LOCK_TYPE_ENUM type : LockUtils.LOCK_TYPE_ENUM.values()) {
                    stopService(new Intent(LockScreenService.this, lockServiceClass(type)));
                }
            }
        }
    };

    /**
     * True while the service lives in this process; the flag dies with the process, as the service
     * does.
     */
    public static boolean isRunning(Context context) {
        return running;
    }

    static Class<?> lockServiceClass(LockUtils.LOCK_TYPE_ENUM type) {
        switch (type) {
            case SLIDE:
                return LockSlideService.class;
            case PATTERN:
                return LockPatternService.class;
            default:
                return LockPinService.class;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before registering, so callers see it as running as soon as it is created.
        running = true;
        // Screen-off is only delivered to receivers registered at run time.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Devices without a phone radio still get the lock.
        try {
            tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Failure here only loses the call handling; the screen-off lock stays registered.
            tManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            tManager = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Pairs with the registration in onCreate; it is always registered once onCreate has run.
        unregisterReceiver(screenOffReceiver);
        if (tManager != null) {
            // Stops call-state updates; skipped when registration failed.
            tManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
