/*
 * Holds shared string keys, a base URL and a registration flag as mutable statics, along with a
 * one-second click throttle.
 */
package com.meltavio.sdk.v3.suspension;

public class Utils {
    public static String ACCOUNT="account";
    public static String SERVICE="service";
    public static String FULI="fuli";

    public static String FLOATURL="https://sdk.example/cashier/";

    public static String KEFU="kefu";
    public static String WELFARE="welfare";
    public static String USERINFO="userinfo";
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    /**
     * Returns true only when at least 1000 ms have passed since the previous call, and every call
     * resets the clock; calls at t, t+400 and t+1100 give false then false, since the gap is 700
     * ms.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
    public static int IS_REGISTER=0;  // 是否注册
}
