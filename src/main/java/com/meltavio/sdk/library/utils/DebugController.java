/*
 * Holds boolean switches as mutable statics that are read elsewhere in the SDK; all start false
 * except testLogger. The fields are neither volatile nor guarded, so a change made on one thread
 * is only guaranteed visible to others after some other synchronization.
 */
package com.meltavio.sdk.library.utils;

/**
 * Debug and package switches (not final: code and tests may set them).
 */
public class DebugController {

    /** true: a failed ingame is retried once at login before the retry dialog is shown. */
    public static boolean testIngameFailAutoCall = false;

    /** true: the login also requires a real-name check with age 18 or more. */
    public static boolean testIsHaiWangBuYuPackage = false;

    /** true: the union device id (MiitHelper) is fetched on Android 10 and later. */
    public static boolean testDeviceIdSDK = false;

    /** true: the server log (LogServerUtil) is set up at init. */
    public static boolean testLogger = true;

    /** true: updates are downloaded by the browser instead of in the app. */
    public static boolean testDownloadByBrower = false;

    private DebugController() {}
}
