package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the bytedance (Toutiao) AppLog SDK's AppLog: init writes one log line and sends
 * nothing.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }
}
