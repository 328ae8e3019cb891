package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the bytedance (Toutiao) AppLog SDK's GameReportHelper: each event writes one log
 * line and sends nothing.
 */
public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
