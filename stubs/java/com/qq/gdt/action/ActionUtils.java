package com.qq.gdt.action;

import android.util.Log;

/**
 * Stand-in for the Tencent GDT user-action SDK's ActionUtils: each event writes one log line and
 * sends nothing.
 */
public class ActionUtils {

    private static final String TAG = "ActionUtils";

    public static void onRegister(String method, boolean success) {
        Log.i(TAG, "onRegister method=" + method + " success=" + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        Log.i(TAG, "onPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " value=" + value + " success=" + success);
    }
}
