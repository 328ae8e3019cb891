/*
 * Thin wrappers over android.util.Log; String.valueOf makes a null message log as the text "null".
 */
package com.meltavio.mutisdk.library.utils;

import android.util.Log;

/**
 * Log lines of the multi-SDK layer.
 */
public class MultiLogUtil {

    private MultiLogUtil() {}

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
