/*
 * Gives the multi-SDK layer one place to get app and device values: most methods forward to
 * AppUtil, DeviceConfig, Build or the display metrics, and turn null into "". doAppHttpClientPost
 * sends form posts through one shared OkHttp client, on a new thread per call, and reports the
 * outcome to a Handler. Md5 and getTimestamp produce plain strings.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.meltavio.mutisdk.library.game.MultiSdkInterfaceUtil;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.sdk.library.asynchttp.RequestParams;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.hmdatatrace.HmLoginTraceImpl;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Access to app values for the multi-SDK layer, and the older form posts.
 */
public class AppUtil_OuterAccess {

    /** The game's pay-order listener (setPayOrderListener). */
    public static SdkResultCallBack singlePayOrderListener;

    /**
     * One client serves all posts, so connections can be reused; connecting and each read wait at
     * most 15 seconds before failing.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private AppUtil_OuterAccess() {}

    public static int getIdByName(String name, String defType, String packageName, Context ctx) {
        return AppUtil.getIdByName(name, defType, packageName, ctx);
    }

    /**
     * Posts the params as a form on a new thread. The handler then gets Message what=1 with the
     * body String as obj, or what=0 on a network error or a non-2xx answer.
     */
    public static void doAppHttpClientPost(final String url, final RequestParams params, final Handler handler) {
        // A new thread per call keeps the blocking execute off the caller's thread; the message is
        // delivered to the handler's looper, so the handler's code runs on that looper's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                            // Null values are sent as empty fields rather than skipped.
                            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                        }
                    }
                    Request request = new Request.Builder().url(url).post(form.build()).build();
                    Response response = HTTP.newCall(request).execute();
                    try {
                        // A 2xx answer with an empty body still counts as success, with "" as obj.
                        if (response.isSuccessful() && response.body() != null) {
                            body = response.body().string();
                        }
                    } finally {
                        // Closing in finally releases the connection even if reading the body
                        // throws.
                        response.close();
                    }
                } catch (Exception e) {
                    // Any failure, including timeouts and bad URLs, is only logged; body stays
                    // null, which leads to what=0.
                    LogUtil.i("AppUtil_OuterAccess", "post " + url + " failed: " + e);
                }
                // With a null handler, as LogServerUtil passes, the result is dropped.
                if (handler != null) {
                    if (body != null) {
                        handler.sendMessage(handler.obtainMessage(1, body));
                    } else {
                        handler.sendMessage(handler.obtainMessage(0));
                    }
                }
            }
        }).start();
    }

    public static void writeLog2File(String msg, int level) {
        LogFileUtil.getInstance().write2File(msg, level);
    }

    public static HmLoginTraceImpl getHmLoginTrace() {
        return HmLoginTraceImpl.getInstance();
    }

    /** MD5 of the UTF-8 bytes, 32 lower-case hex digits. */
    public static String Md5(String text) {
        try {
            // String.valueOf turns null into "null", which is then hashed like any other text.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte such as -1 into 255, written "ff"; %02x pads
                // small values, so 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The appId the game passed to gameInit. */
    public static String getHmAppid(Context ctx) {
        // ctx is not used here or in getHmAppKey; both values come from MultiSdkInterfaceUtil.
        return MultiSdkInterfaceUtil.getAppId();
    }

    /** The appKey the game passed to gameInit. */
    public static String getHmAppKey(Context ctx) {
        return MultiSdkInterfaceUtil.getAppKey();
    }

    public static String getDeviceId(Context ctx) {
        return AppUtil.getDeviceId(ctx);
    }

    public static String getChannelId(Context ctx) {
        return AppUtil.getChannelId(ctx);
    }

    public static String getSdkVersion(Context ctx) {
        return AppUtil.getSdkVersion(ctx);
    }

    public static String getIsUseWxSdk(Context ctx) {
        return AppUtil.getIsUseWxSdk(ctx);
    }

    public static String getIMEI(Context ctx) {
        // A null from DeviceConfig becomes "", here and in getIMSI.
        String v = DeviceConfig.getIMEI(ctx);
        return v == null ? "" : v;
    }

    public static String getIMSI(Context ctx) {
        String v = DeviceConfig.getIMSI(ctx);
        return v == null ? "" : v;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Fixed text; ctx is not used.
     */
    public static String getOs(Context ctx) {
        return "android";
    }

    /**
     * Width and height in pixels come from the current display metrics of the context's resources.
     */
    public static int getWpi(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHpi(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getSysversion() {
        return Build.VERSION.RELEASE;
    }

    /** Seconds since 1970. */
    public static String getTimestamp() {
        // Integer division drops the milliseconds, so 5999 ms gives "5".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
