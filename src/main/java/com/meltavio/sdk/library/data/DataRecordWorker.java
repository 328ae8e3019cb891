/*
 * The three public getters differ only in the track_event value ("ingame", "active", "pay") that
 * build puts into one JSON object. build adds the app id, device ids, brand, model, OS, SDK level
 * and current time, then returns the object's text. If any step throws, the stack trace is printed
 * and the fields added before it are still returned, so the result is always JSON text, at worst
 * "{}".
 */
package com.meltavio.sdk.library.data;

import android.app.Activity;
import android.os.Build;

import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.utils.AppUtil;

import org.json.JSONObject;

/**
 * Builds the tracking data (device facts as a JSON string) sent with active, ingame and pay.
 */
public class DataRecordWorker {

    private static final DataRecordWorker instance = new DataRecordWorker();

    private DataRecordWorker() {
    }

    public static DataRecordWorker getInstance() {
        return instance;
    }

    public String getTrackingioJSONObject(Activity activity) {
        return build(activity, "ingame");
    }

    public String getTrackingioJSONObject_active(Activity activity) {
        return build(activity, "active");
    }

    public String getTrackingioJSONObject_pay(Activity activity) {
        return build(activity, "pay");
    }

    private String build(Activity activity, String event) {
        JSONObject json = new JSONObject();
        try {
            json.put("track_event", event);
            json.put("track_appid", AppUtil.getDataRecordTrackingAppid(activity));
            json.put("track_deviceid", AppUtil.getDeviceId(activity));
            json.put("track_imei", DeviceConfig.getIMEI(activity));
            json.put("track_androidid", DeviceConfig.getAndroidId(activity));
            json.put("track_brand", Build.BRAND);
            json.put("track_model", Build.MODEL);
            json.put("track_os", "android");
            json.put("track_sysversion", DeviceConfig.getSysversion());
            // Milliseconds since the epoch, read on each call, so two calls give different values.
            json.put("track_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
