/*
 * Ordered form fields: the LinkedHashMap sends them in the order put was first called for each
 * key. A null key is dropped, and a repeated key replaces its value but keeps its first position.
 */
package com.meltavio.sdk.library.asynchttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a post made by AppUtil_OuterAccess.doAppHttpClientPost. A null value is sent as "".
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
