/*
 * Treats a device as an emulator when any one of several Build fields matches a known emulator
 * marker, and returns the opposite.
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;
import android.os.Build;

/**
 * Tells a real phone from an emulator by the Build fields.
 */
public class RealPhoneUtil {

    private RealPhoneUtil() {}

    public static boolean isRealPhone(Context ctx) {
        // String.valueOf turns a null field into "null", so none of the checks below can throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String brand = String.valueOf(Build.BRAND);
        String device = String.valueOf(Build.DEVICE);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // Any single match decides, except that brand and device must both start with "generic"
        // before that pair counts; ctx is not used.
        boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.contains("sdk")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
        return !emulator;
    }
}
