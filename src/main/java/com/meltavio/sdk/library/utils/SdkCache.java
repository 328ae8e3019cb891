/*
 * Keeps the logged-in user id in one shared in-memory instance, so the value is lost when the
 * process ends.
 */
package com.meltavio.sdk.library.utils;

/**
 * Values kept in memory for the running game: the logged-in user id.
 */
public class SdkCache {

    private static final SdkCache INSTANCE = new SdkCache();

    /** Bundle key of the user id in login results. */
    public final String USERID = "userid";

    /**
     * volatile for cross-thread visibility; null is stored as "", so getUserId never returns null.
     */
    private volatile String userId = "";

    private SdkCache() {}

    public static SdkCache getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getUserId() {
        return userId;
    }
}
