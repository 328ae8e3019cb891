/*
 * Computes a capped exponential retry delay in milliseconds.
 */
package com.meltavio.sdk.library.utils;

/**
 * Wait before a retry: 2 s, 4 s, 8 s ... doubling with each retry, at most 32 s.
 */
public class RepeatTimeUtil {

    private RepeatTimeUtil() {}

    public static long getSleepTime(int retryCount) {
        // retryCount is clamped to 1..5, so 0 or a negative count waits 2000 ms and 7 waits 1000
        // << 5 = 32000 ms.
        int n = Math.max(1, Math.min(retryCount, 5));
        return 1000L << n;
    }
}
