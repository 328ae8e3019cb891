/*
 * Sends log messages to the server as form posts. Three conditions are checked on every submit:
 * logSwitch has been called, setApplication has given a context, and the stored log-upload value
 * is 1. Each accepted message becomes one fire-and-forget post with no handler, so a failure is
 * only logged by the poster.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;

import com.meltavio.mutisdk.library.game.SdkUrls;
import com.meltavio.sdk.library.asynchttp.RequestParams;

/**
 * Sends log lines to the server (BASE_URL + "/api/log") once it is switched on (logSwitch) and
 * while the stored log-upload setting (ingame's log_switch) is 1.
 */
public class LogServerUtil {

    private static final LogServerUtil INSTANCE = new LogServerUtil();

    private Context context;
    /**
     * volatile, so logSwitch on one thread is seen by submit on others; nothing here sets it back
     * to false.
     */
    private volatile boolean enabled;

    private LogServerUtil() {}

    public static LogServerUtil getInstance() {
        return INSTANCE;
    }

    public void setApplication(Context context) {
        this.context = context;
    }

    /** Switches the server log on. */
    public void logSwitch() {
        enabled = true;
    }

    public void submit(String sdkName, String msg) {
        // The context is checked before the preference read, which needs it; an unset preference
        // reads 0, so uploads stay off until a 1 is stored.
        if (!enabled || context == null || AppUtil.getIsDoOpenLogUpload(context) != 1) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("appid", AppUtil.getAppid(context));
        params.put("deviceId", AppUtil.getDeviceId(context));
        params.put("channelId", AppUtil.getChannelId(context));
        params.put("sdkName", sdkName);
        params.put("msg", msg);
        params.put("time", AppUtil_OuterAccess.getTimestamp());
        AppUtil_OuterAccess.doAppHttpClientPost(SdkUrls.BASE_URL + "/api/log", params, null);
    }
}
