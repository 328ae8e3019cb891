/*
 * Writes info-level lines to the Android log; a null message is logged as the text "null".
 */
package com.meltavio.sdk.library.utils;

import android.util.Log;

/**
 * Log lines of the SDK library layer.
 */
public class LogUtil {

    private LogUtil() {}

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
