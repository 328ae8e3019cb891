/*
 * Stores and reads single values in the private SharedPreferences file "config" through static
 * helpers, with no instance state. put picks the typed editor call from the runtime class of the
 * value and saves it asynchronously with apply. getValue picks the typed getter from the simple
 * name of the requested class and falls back to fixed defaults when the key is absent. remove
 * deletes a key synchronously with commit.
 */
package com.meltavio.sdk.v3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 数据缓存工具
 */
public class SharedPrefUtils {

    public static final String REMAIN_PLAYER_TIME="RemainPlayerTime";
    public static final String IS_INTERCEPT_WECHAT="isInterceptWechat";

    private static final String NAME = "config";

    /**
     * Only String, Integer, Long, Float and Boolean values are written; a value of any other type
     * writes nothing, though apply still runs on the empty edit.
     */
    public static <T> void put(final String key, final T value) {
        if (TextUtils.isEmpty(key) && value == null)
            return;
        SharedPreferences sp = Utils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        }
        edit.apply();
    }

    /**
     * Absent keys return "", -1, -1L, -1.0f or false, so a stored -1 or false looks the same as a
     * missing entry. Any other class, an empty key or a null class gives null.
     */
    public static <T> T getValue(String key, Class<T> clazz) {
        T r = null;
        SharedPreferences sp = Utils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(key) || clazz == null)
            return null;
        String classSimpleName = clazz.getSimpleName();
        if ("String".equals(classSimpleName)) {
            return (T) sp.getString(key, "");
        } else if ("Integer".equals(classSimpleName)) {
            return (T) Integer.valueOf(sp.getInt(key, -1));
        } else if ("Long".equals(classSimpleName)) {
            return (T) Long.valueOf(sp.getLong(key, -1L));
        } else if ("Float".equals(classSimpleName)) {
            return (T) Float.valueOf(sp.getFloat(key, -1.0f));
        } else if ("Boolean".equals(classSimpleName)) {
            return (T) Boolean.valueOf(sp.getBoolean(key, false));
        }
        return r;
    }

    public static void remove(String key) {
        SharedPreferences sp = Utils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // commit writes to disk before returning, unlike the apply used in put.
        sp.edit().remove(key).commit();
    }
}
