/*
 * Holds build-wide integer switches as mutable statics that other code reads; each starts at 0 and
 * changes only when code assigns it.
 */
package com.meltavio.sdk.library.utils;

/**
 * Switches of the build (not final: code may set them).
 */
public class ConfigController {

    /** 1: never check for app updates. */
    public static int PACKAGE_DONOTUPDATE = 0;

    /** Set to 1 when an update dialog blocks the login. */
    public static int LOGIN_FAIL_WHEN_UPDATE = 0;

    /** 0: paid orders are reported to toutiao and iQiyi. */
    public static int PAY_PAYTYPE = 0;

    private ConfigController() {}
}
