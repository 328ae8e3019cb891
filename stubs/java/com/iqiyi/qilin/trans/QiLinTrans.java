package com.iqiyi.qilin.trans;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the iQiyi QiLin ad-reporting SDK's QiLinTrans: each call writes one log line and
 * sends nothing.
 */
public class QiLinTrans {

    private static final String TAG = "QiLinTrans";

    public static void setDebug(TransParam.LogLevel level, boolean debug, String tag) {
        Log.i(TAG, "setDebug " + level + " " + debug + " " + tag);
    }

    public static void init(Context context, String appId) {
        Log.i(TAG, "init appId=" + appId);
    }

    public static void uploadTrans(String event) {
        Log.i(TAG, "uploadTrans " + event);
    }
}
