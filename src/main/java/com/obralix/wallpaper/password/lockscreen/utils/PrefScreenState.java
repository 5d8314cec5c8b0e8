/*
 * Keeps a single unlocked-screen flag in its own SharedPreferences file, separate from
 * LockUtils.PREFS_NAME. The constructor opens the file and creates one editor that every
 * setScreenStateUnlocked call reuses and commits at once; the flag reads false until first set.
 */
package com.obralix.wallpaper.password.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefScreenState {
    public static final String KEY_PREF_SAVE_STATE_SCREEN = "KEY_PREF_SAVE_STATE_SCREEN";
    public static final String SAVE_STATE_SCREEN = "PREF_SAVE_STATE_SCREEN";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    Context context;

    public PrefScreenState(Context context) {
        this.context = context;
        sharedpreferences = context.getSharedPreferences(SAVE_STATE_SCREEN, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public boolean getScreenStateUnlocked() {
        return sharedpreferences.getBoolean(KEY_PREF_SAVE_STATE_SCREEN, false);
    }

    public void setScreenStateUnlocked(boolean unlocked) {
        editor.putBoolean(KEY_PREF_SAVE_STATE_SCREEN, unlocked);
        editor.commit();
    }
}
