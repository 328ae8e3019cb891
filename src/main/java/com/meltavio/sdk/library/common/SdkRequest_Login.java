/*
 * init stores the Activity, stage and channel user id and returns this, so execute can be chained
 * on it. execute posts appid, deviceId, stage and channelUserId as form fields. The reply is
 * handled on a Handler bound to the main looper, which logs msg.obj when what is 1 and logs a
 * failure otherwise; nothing is reported back to the caller.
 */
package com.meltavio.sdk.library.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meltavio.mutisdk.library.game.SdkUrls;
import com.meltavio.sdk.library.asynchttp.RequestParams;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;

/**
 * Reports a login stage (1 before channel login, 2 after it) to BASE_URL/api/loginTrace.
 */
public class SdkRequest_Login {

    private static final String TAG = "SdkRequest_Login";

    private Activity activity;
    private int stage;
    private String channelUserId;

    /**
     * execute must follow init; before that, activity is null when the appid and deviceId lookups
     * run.
     */
    public SdkRequest_Login init(Activity activity, int stage, String channelUserId) {
        this.activity = activity;
        this.stage = stage;
        this.channelUserId = channelUserId;
        return this;
    }

    public void execute() {
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil_OuterAccess.getHmAppid(activity));
        params.put("deviceId", AppUtil_OuterAccess.getDeviceId(activity));
        params.put("stage", String.valueOf(stage));
        params.put("channelUserId", channelUserId);
        AppUtil_OuterAccess.doAppHttpClientPost(SdkUrls.BASE_URL + "/api/loginTrace", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Log.i(TAG, "loginTrace stage " + stage + ": " + msg.obj);
                } else {
                    Log.i(TAG, "loginTrace stage " + stage + " failed");
                }
            }
        });
    }
}
