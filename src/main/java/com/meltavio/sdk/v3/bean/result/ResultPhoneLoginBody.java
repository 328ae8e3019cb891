/*
 * Answer with userid, token and username; hasRegistered is a String, and loginWay is an int that
 * reads 0 when absent.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultPhoneLoginBody {
    private String userid;
    private String token;
    private String username;
    private String hasRegistered;
    private int loginWay;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getHasRegistered() {
        return hasRegistered;
    }

    public int getLoginWay() {
        return loginWay;
    }
}
