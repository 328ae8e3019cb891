/*
 * getIsNextDay compares the day stored in SharedPreferences with today's date in yyyyMMdd form,
 * and always stores today before deciding. Only when a day was stored and it differs from today
 * does it post sdkapi.gameLogin, with the given Activity, type and callback, to the UI thread.
 */
package com.meltavio.sdk.library.date;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltavio.mutisdk.library.api.MultiSdkInterface;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Next-day re-login: when the stored login day is not today, logs in again; then stores today.
 */
public class DateWorker {

    private static final String TAG = "DateWorker";
    private static final String PREFS = "meltavio_date";
    private static final String KEY_DAY = "login_day";
    private static final DateWorker instance = new DateWorker();

    private DateWorker() {
    }

    public static DateWorker getInstance() {
        return instance;
    }

    /**
     * A first run (no stored day) only stores today. The login runs on the UI thread.
     */
    public void getIsNextDay(final MultiSdkInterface sdkapi, final Activity activity, final int loginAutoType,
                             final SdkResultCallBack callBack) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String stored = sp.getString(KEY_DAY, "");
        // Because today is stored before the check, a second call on the same day does nothing,
        // even one made right after a re-login was posted. The days are compared for equality, not
        // order, so a clock set back a day also triggers a login.
        sp.edit().putString(KEY_DAY, today).apply();
        if (stored.length() == 0 || stored.equals(today)) {
            return;
        }
        Log.i(TAG, "new day " + today + " after " + stored + ", login again");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkapi.gameLogin(activity, loginAutoType, callBack);
            }
        });
    }
}
