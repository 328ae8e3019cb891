package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ShanYan one-click phone login SDK's OneKeyLoginManager. It talks to no carrier
 * and opens no page; every listener is answered at once on the calling thread:
 * init answers 1022 when an app id is given (else 1004); getPhoneInfo answers 1022 once
 * initialised (else 1023); openLoginAuth answers the open listener 1000 and the login listener
 * 1000 with {"token":"shanyan-<appId>-<n>"}, n counting from 1.
 */
public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final AtomicInteger TOKEN_COUNTER = new AtomicInteger();
    private static volatile String lastToken;

    private volatile String appId;
    private volatile ShanYanUIConfig authThemeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            Log.i(TAG, "init: no app id");
            listener.getInitStatus(1004, "{\"message\":\"appId is empty\"}");
            return;
        }
        this.appId = appId;
        Log.i(TAG, "init: " + appId);
        listener.getInitStatus(1022, "{\"message\":\"init ok\"}");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (appId == null) {
            Log.i(TAG, "getPhoneInfo: not initialised");
            listener.getPhoneInfoStatus(1023, "{\"message\":\"not initialised\"}");
            return;
        }
        Log.i(TAG, "getPhoneInfo: ok");
        listener.getPhoneInfoStatus(1022, "{\"message\":\"prefetch ok\"}");
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.authThemeConfig = config;
    }

    /** The config last given to setAuthThemeConfig (null before), so a test can reach its custom views. */
    public ShanYanUIConfig getAuthThemeConfig() {
        return authThemeConfig;
    }

    /**
     * finishOnSuccess is ignored because no page is opened; in the ShanYan SDK it decides whether
     * the auth page closes itself after a successful login.
     */
    public void openLoginAuth(boolean finishOnSuccess, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        Log.i(TAG, "openLoginAuth");
        openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"auth page opened\"}");
        String token = "shanyan-" + appId + "-" + TOKEN_COUNTER.incrementAndGet();
        lastToken = token;
        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
    }

    /**
     * Only logs; in the ShanYan SDK this closes the auth page.
     */
    public void finishAuthActivity() {
        Log.i(TAG, "finishAuthActivity");
    }

    /** The token the last openLoginAuth handed out (null before any). */
    public static String lastToken() {
        return lastToken;
    }
}
