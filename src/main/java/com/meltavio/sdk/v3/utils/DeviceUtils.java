/*
 * Reads device facts from Build, from the display metrics of the Utils context and from the
 * connectivity and telephony services. The network and operator lookups catch their exceptions and
 * fall back to "UNKNOWN".
 */
package com.meltavio.sdk.v3.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with the requests (RequestMapUtils).
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth() {
        // Read through the context held by Utils, so either Utils.init or the application's
        // context must be available.
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "WIFI", "MOBILE", "NONE", or "UNKNOWN" when the state cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null info means there is no active network, and a listed but unconnected network
            // also counts as NONE.
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
        } catch (Exception e) {
            // no permission or no service
        }
        // Reached for a connected network that is neither Wi-Fi nor mobile, and after any
        // exception such as a missing permission or a null service.
        return "UNKNOWN";
    }

    /**
     * Mobile operator from the SIM: "CMCC", "CUCC", "CTCC", or "UNKNOWN".
     */
    public static String getSubscriptionOperatorType() {
        String op = null;
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            op = tm.getSimOperator();
        } catch (Exception e) {
            // no service
        }
        // op stays null only when the service call threw; a code that is in none of the lists
        // below also gives UNKNOWN.
        if (op == null) {
            return "UNKNOWN";
        }
        // Each group of SIM operator codes maps to one result by exact string comparison, so any
        // other code or length does not match.
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return "CMCC";
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return "CUCC";
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return "CTCC";
        }
        return "UNKNOWN";
    }
}
