/*
 * Reads and writes two boolean settings in two stores: the incoming-call flag in the lock's own
 * preferences file named by LockUtils.PREFS_NAME, and the pattern-line flag in the default shared
 * preferences. Both setters use commit, so the value is written before they return.
 */
package com.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obralix.wallpaper.password.lockscreen.utils.LockUtils;

/**
 * The settings the settings screen toggles and the lock screens read. The invisible pattern line
 * is the pattern screens' own "displayPattern" preference, reversed.
 */
public class DataManager {
    private static final String KEY_KEEP_LOCKED_ON_INCOMING_CALL = "key_keep_locked_on_incoming_call";
    private static final String KEY_DISPLAY_PATTERN = "displayPattern";

    private static DataManager instance;
    private final Context context;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataManager getInstance(Context context) {
        // A new instance is made when none exists or when the caller's application context is not
        // the very object held; the comparison is by identity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataManager(context);
        }
        return instance;
    }

    private SharedPreferences lockPrefs() {
        return context.getSharedPreferences(LockUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isKeepLockedOnIncomingCall() {
        return lockPrefs().getBoolean(KEY_KEEP_LOCKED_ON_INCOMING_CALL, false);
    }

    public void setKeepLockedOnIncomingCall(boolean keep) {
        lockPrefs().edit().putBoolean(KEY_KEEP_LOCKED_ON_INCOMING_CALL, keep).commit();
    }

    public boolean isInvisiblePatternLine() {
        // A missing key reads as displayPattern true, so the line counts as visible until
        // something stores false.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DISPLAY_PATTERN, true);
    }

    public void setInvisiblePatternLine(boolean invisible) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_DISPLAY_PATTERN, !invisible).commit();
    }
}
