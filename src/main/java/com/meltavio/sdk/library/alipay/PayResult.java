/*
 * Copies three entries of a payV2 result map into fields, turning a null map or a missing key into
 * "". The getters and toString therefore never yield null.
 */
package com.meltavio.sdk.library.alipay;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus, result and memo.
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = valueOf(rawResult.get("resultStatus"));
        result = valueOf(rawResult.get("result"));
        memo = valueOf(rawResult.get("memo"));
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Example: a map holding only resultStatus "A" gives "resultStatus={A};memo={};result={}".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
