package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask: opens nothing and answers every payV2 with
 * "user cancelled" (resultStatus 6001, unpaid), unless a test has set the next answer
 * with setNextResult or setNextError (used once, then cleared).
 */
public class PayTask {

    private static final String TAG = "PayTask";
    private static Map<String, String> nextResult;
    private static RuntimeException nextError;

    public PayTask(Activity activity) {
    }

    /** Sets the answer of the next payV2 call only (null clears it). */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result == null ? null : new HashMap<String, String>(result);
    }

    /** Makes the next payV2 call throw e instead of answering. */
    public static synchronized void setNextError(RuntimeException e) {
        nextError = e;
    }

    /**
     * showLoading is ignored here; in the Alipay SDK it controls whether a loading indicator is
     * shown during payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result;
        RuntimeException error;
        synchronized (PayTask.class) {
            result = nextResult;
            nextResult = null;
            error = nextError;
            nextError = null;
        }
        if (error != null) {
            throw error;
        }
        if (result == null) {
            result = new HashMap<String, String>();
            result.put("resultStatus", "6001");
            result.put("memo", "user cancelled");
            result.put("result", "");
        }
        Log.i(TAG, "payV2 " + orderInfo + " -> " + result);
        return result;
    }
}
