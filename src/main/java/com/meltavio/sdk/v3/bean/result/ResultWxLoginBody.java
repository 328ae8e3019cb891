/*
 * Carries the answer of a WeChat login: refToken, appid, token, the user's id and name, the
 * hasRegistered flag as a string, and the login way. Gson fills the fields by their exact names,
 * and there are no setters.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultWxLoginBody {
    private String refToken;
    private String appid;
    private String token;
    private String username;
    private String userid;
    private String hasRegistered;
    private int loginWay;

    public String getRefToken() {
        return refToken;
    }

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getHasRegistered() {
        return hasRegistered;
    }

    public int getLoginWay() {
        return loginWay;
    }
}
