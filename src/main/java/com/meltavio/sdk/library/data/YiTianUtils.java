/*
 * Two volatile statics: an upload flag that starts false and a JSON text that starts as "{}".
 * setYtData stores "{}" for null, so ytData never returns null.
 */
package com.meltavio.sdk.library.data;

/**
 * YiTian data: not uploaded unless set; the data is a JSON string.
 */
public class YiTianUtils {

    private static volatile boolean upload = false;
    private static volatile String data = "{}";

    public static boolean isUpload() {
        return upload;
    }

    public static void setUpload(boolean isUpload) {
        upload = isUpload;
    }

    public static String ytData() {
        return data;
    }

    public static void setYtData(String json) {
        data = json == null ? "{}" : json;
    }
}
