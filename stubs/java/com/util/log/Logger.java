// Stand-in for the app's outside log utility (not served by any registry): the one Logger that every
// log call of the app goes to, writing to android.util.Log.
package com.util.log;

import android.util.Log;

public final class Logger {
    private static boolean debug = true;
    private static String tag = "Logger";

    private Logger() {
    }

    public static void init(boolean isDebug, String logTag) {
        debug = isDebug;
        tag = logTag;
    }

    public static void e(Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Object msg) {
        e(msg);
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void log(String msg) {
        i(msg);
    }
}
