/*
 * startInit gives the Activity's Application to AppUserActionMaster.init and calls sdkInit with
 * the application context on what init returns. Any Exception from that chain, including one from
 * a null return, is caught and only logged, so the caller carries on without the reporting SDKs.
 */
package com.meltavio.sdk.library.application;

import android.app.Activity;
import android.util.Log;

import com.meltavio.sdk.library.data.event.AppUserActionMaster;

/**
 * Application-level init: starts the ad-reporting SDKs through AppUserActionMaster.
 */
public class ApplicationInitUtil {

    private static final String TAG = "ApplicationInitUtil";
    private static final ApplicationInitUtil instance = new ApplicationInitUtil();

    private ApplicationInitUtil() {
    }

    public static ApplicationInitUtil getInstance() {
        return instance;
    }

    public void startInit(Activity activity) {
        try {
            AppUserActionMaster.getInstance().init(activity.getApplication()).sdkInit(activity.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, "startInit failed: " + e.getMessage());
        }
    }
}
