package com.gism.sdk;

import android.util.Log;

/**
 * Stand-in for the Alibaba Huichuan (Gism) SDK's GismSDK: each call writes one log line and sends
 * nothing.
 */
public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onEvent(GismEventBuilder.Event event) {
        Log.i(TAG, "onEvent " + event);
    }
}
