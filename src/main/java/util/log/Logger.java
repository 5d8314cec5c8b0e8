package util.log;

import android.util.Log;

/**
 * Debug log of the app: the message is formatted with its parameters (String.format) first.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message, Object... params) {
        String text = message;
        if (params != null && params.length > 0) {
            try {
                text = String.format(message, params);
            } catch (RuntimeException e) {
                // A message that does not fit its parameters is logged as given.
                text = message;
            }
        }
        Log.d(TAG, String.valueOf(text));
    }
}
