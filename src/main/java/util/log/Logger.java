package util.log;

import android.util.Log;

/**
 * Debug log of the app: the message is formatted with its parameters (String.format) first.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message, Object... params) {
        // Without parameters the message is logged as is, so a "%" in it is not parsed.
        String text = params != null && params.length > 0 ? String.format(message, params) : message;
        // String.valueOf makes a null message log as "null".
        Log.d(TAG, String.valueOf(text));
    }
}
