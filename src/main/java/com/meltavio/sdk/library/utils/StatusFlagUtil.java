/*
 * Holds one shared int flag for the ingame report, starting at 1.
 */
package com.meltavio.sdk.library.utils;

/**
 * State of the ingame report: 0 pending, -1 failed (no answer in time), 1 nothing pending.
 */
public class StatusFlagUtil {

    private static final StatusFlagUtil INSTANCE = new StatusFlagUtil();

    /**
     * volatile, so a change is seen across threads; setFlagIngame accepts any int without checking
     * it.
     */
    private volatile int flagIngame = 1;

    private StatusFlagUtil() {}

    public static StatusFlagUtil getInstance() {
        return INSTANCE;
    }

    public int getFlagIngame() {
        return flagIngame;
    }

    public void setFlagIngame(int flagIngame) {
        this.flagIngame = flagIngame;
    }
}
