/*
 * payData is kept as a raw String, unparsed, and is null when absent.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultGetPayParamsBody {
    private String payData;

    public String getPayData() {
        return payData;
    }
}
