/*
 * Wraps Android logging behind a constant level. Each method logs only when level is at or below
 * its threshold, and it always writes under the single tag "LogUtils", with the caller's tag
 * joined to the message by "-->".
 */
package com.jalvemex.callshow.utils;

import android.util.Log;

public class LogUtils {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_RELEASE = 8;
    public static final int LEVEL_NONE = 9;
    /**
     * Set to LEVEL_ALL (0), so every method logs. Setting LEVEL_RELEASE (8) silences v and d but
     * keeps i, w and e.
     */
    public static final int level = LEVEL_ALL;

    private static final String TAG= "LogUtils";

    public static void v(String tag, String msg) {
        if (level <= LEVEL_ALL) {
            Log.v(TAG, tag+ "-->" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (level <= LEVEL_DEBUG) {
            Log.d(TAG, tag+ "-->" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= LEVEL_RELEASE) {
            Log.i(TAG, tag+ "-->" + msg);
        }
    }

    /**
     * Both w and e compare against LEVEL_NONE, so they log at every level defined here, LEVEL_NONE
     * included.
     */
    public static void w(String tag, String msg) {
        if (level <= LEVEL_NONE) {
            Log.w(TAG, tag+ "-->" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= LEVEL_NONE) {
            Log.e(TAG, tag+ "-->" + msg);
        }
    }
}
