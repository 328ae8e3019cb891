/*
 * Integer codes for login types and phone-binding types.
 */
package com.meltavio.mutisdk.library.game;

/**
 * Login and binding types. They are Integer objects (callers use intValue() and compare
 * references; the values are inside the Integer cache).
 */
public class SdkGameParam {

    /**
     * Integer.valueOf caches -128 to 127, so an autoboxed value equal to one of these constants is
     * the same object and == holds; a constant moved outside that range would break such reference
     * comparisons.
     */
    public static final Integer LOGIN_WX = 12;
    public static final Integer LOGIN_TOURIST = 13;
    public static final Integer LOGIN_PHONE = 15;

    public static final Integer BINDING_PHONE = 1;
    public static final Integer BINDING_PHONE_DEL_X = 2;

    private SdkGameParam() {}
}
