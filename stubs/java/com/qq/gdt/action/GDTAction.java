package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent GDT user-action SDK's GDTAction: each call writes one log line and
 * sends nothing.
 */
public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        Log.i(TAG, "init userActionSetId=" + userActionSetId + " appSecretKey=" + appSecretKey + " channelId=" + channelId);
    }

    public static void logAction(String actionType) {
        Log.i(TAG, "logAction " + actionType);
    }
}
