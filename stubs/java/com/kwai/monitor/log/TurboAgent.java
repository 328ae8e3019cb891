package com.kwai.monitor.log;

import android.util.Log;

/**
 * Stand-in for the Kuaishou Turbo ad-reporting SDK's TurboAgent: each call writes one log line and
 * sends nothing.
 */
public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }
}
