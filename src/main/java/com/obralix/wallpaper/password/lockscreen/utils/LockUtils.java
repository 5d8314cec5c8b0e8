/*
 * Persists the lock screen's settings in one private SharedPreferences file named by PREFS_NAME,
 * with a static getter and setter pair per value: lock enabled, live background and its interval,
 * pattern and number passwords, lock type and background path. Each getter reopens the file and
 * returns a fixed default when its key is absent, and each setter writes one key and commits it.
 * The lock type names double as the strings stored under KEY_LOCK_TYPE, which ties the enum to
 * getLockType's parsing. The other constants name intent keys and actions.
 */
package com.obralix.wallpaper.password.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obralix.wallpaper.password.lockscreen.R;

public class LockUtils {
    public static final int MAX_LENGTH_PASSCODE = 10;
    public static final String PREFS_NAME = "lock_screen_prefs";
    public static final int DEFAULT_BACKGROUND = R.drawable.wall_3;

    public static final String PASSWORD_PATTERN = "password_pattern";
    public static final String PASSWORD_NUMBER = "password_number";
    public static final String KEY_ENABLE_LOCK = "key_enable_lock";
    public static final String KEY_LOCK_TYPE = "key_lock_type";
    public static final String KEY_BACKGROUND_PATH = "key_background_path";
    public static final String KEY_ENABLE_LIVE_BG = "key_enable_live_bg";
    public static final String KEY_INTERVAL_LIVE = "key_interval_live";

    /**
     * Default returned by both password getters when nothing is stored, so callers compare against
     * this string rather than against null.
     */
    public static final String NULL_VALUE = "null_value";
    /**
     * These three strings are exactly what setLockType stores through the enum's toString and what
     * getLockType matches when reading back.
     */
    public static final String LOCK_TYPE_NUMBER = "lock_type_number";
    public static final String LOCK_TYPE_PATTERN = "lock_type_pattern";
    public static final String LOCK_TYPE_SLIDE = "lock_type_slide";

    public static final String CONFIRM_MY_PASSWORD = "CONFIRM_MY_PASSWORD";
    public static final String KEY_PASSCODE_VALUE = "KEY_PASSCODE_VALUE";
    public static final String KEY_IMAGE_BACKGROUND = "KEY_IMAGE_BACKGROUND";
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_LOCK_TYPE_REQUIRED = "key_lock_type_required";

    public static final String ACTION_CHANGE_LOCK_TYPE = "action_change_lock_type";
    public static final String ACTION_CHANGE_PASS = "action_change_pass";
    public static final String ACTION_CREATE_NEW_PASS = "action_creat_new_pass";
    public static final String ACTION_DESTROY_PASS = "action_destroy_pass";


    public static boolean getEnableLock(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pre.getBoolean(KEY_ENABLE_LOCK, false);
    }

    public static void setEnableLock(Context context, boolean enable) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putBoolean(KEY_ENABLE_LOCK, enable);
        // commit writes synchronously before returning; its boolean result is ignored here and in
        // every other setter.
        ed.commit();
    }

    public static boolean getEnableLiveBg(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pre.getBoolean(KEY_ENABLE_LIVE_BG, false);
    }

    public static void setEnableLiveBg(Context context, boolean enable) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putBoolean(KEY_ENABLE_LIVE_BG, enable);
        ed.commit();
    }

    public static String getPasswordPattern(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns NULL_VALUE, not null, when no pattern has been saved.
        return pre.getString(PASSWORD_PATTERN, NULL_VALUE);
    }

    public static void setPasswordPattern(Context context, String pass) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putString(PASSWORD_PATTERN, pass);
        ed.commit();
    }

    public static String getPasswordNumber(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pre.getString(PASSWORD_NUMBER, NULL_VALUE);
    }

    public static int getLengthPasscode(Context context) {
        String passCode = LockUtils.getPasswordNumber(context);
        // An unset number password counts as length 0; otherwise the character count is returned,
        // so a stored "1234" gives 4.
        if (passCode.equals(NULL_VALUE)) {
            return 0;
        } else {
            return passCode.length();
        }
    }

    public static void setPasswordNumber(Context context, String pass) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putString(PASSWORD_NUMBER, pass);
        ed.commit();
    }

    // default is LOCK_TYPE_NUMBER when nothing has been stored yet
    public static LOCK_TYPE_ENUM getLockType(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String type = pre.getString(KEY_LOCK_TYPE, LOCK_TYPE_NUMBER);

        if (type.equals(LOCK_TYPE_NUMBER)) {
            return LOCK_TYPE_ENUM.NUMBER;
        } else if (type.equals(LOCK_TYPE_PATTERN)) {
            return LOCK_TYPE_ENUM.PATTERN;
        } else if (type.equals(LOCK_TYPE_SLIDE)) {
            return LOCK_TYPE_ENUM.SLIDE;
        } else {
            // Any unrecognised stored string also maps to NUMBER, so getLockType always returns
            // one of the three constants.
            return LOCK_TYPE_ENUM.NUMBER;
        }
    }

    public static void setLockType(Context context, LOCK_TYPE_ENUM type) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        // toString yields the LOCK_TYPE_* text rather than the enum name; storing name() instead
        // would make getLockType fall through to NUMBER for every type.
        ed.putString(KEY_LOCK_TYPE, type.toString());
        ed.commit();
    }

    /**
     * Each constant carries the preference string it is saved as, exposed through toString.
     */
    public enum LOCK_TYPE_ENUM {
        NUMBER(LOCK_TYPE_NUMBER), PATTERN(LOCK_TYPE_PATTERN), SLIDE(LOCK_TYPE_SLIDE);
        private final String text;

        LOCK_TYPE_ENUM(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static String getBackgroundPath(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no saved path the result is the drawable resource id of DEFAULT_BACKGROUND written
        // as a decimal string, so a returned value may be a resource id rather than a file path.
        return pre.getString(KEY_BACKGROUND_PATH, String.valueOf(DEFAULT_BACKGROUND));
    }

    public static void setBackgroundPath(Context context, String path) {
        Log.d("setBackgroundPath", context + ": " + path);
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putString(KEY_BACKGROUND_PATH, path);
        ed.commit();
    }

    public static int getInterval(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 5 when no interval has been saved.
        return pre.getInt(KEY_INTERVAL_LIVE, 5);
    }

    public static void setInterval(Context context, int interval) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putInt(KEY_INTERVAL_LIVE, interval);
        ed.commit();
    }
}
