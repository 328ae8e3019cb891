/*
 * Sends error messages to Log under one fixed tag.
 */
package com.meltavio.sdk.v3.utils;

import android.util.Log;

/**
 * Log wrapper with a fixed tag.
 */
public class L {

    private static final String TAG = "HandV3";

    private L() {
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
