/*
 * Forwards log messages and their format arguments to util.log.Logger; init does nothing.
 */
package com.ads;

public class LogUtil {

    public static void init() {
    }

    public static void log(String message, Object... params) {
        util.log.Logger.log(message, params);
    }
}
