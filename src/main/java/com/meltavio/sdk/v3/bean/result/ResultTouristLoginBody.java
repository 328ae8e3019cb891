/*
 * Carries the answer of a tourist login: user id, token, name, login way and two flags. Unlike the
 * token-login answer, the id key is spelled userid, and hasBindMobile and hasRegistered arrive as
 * strings, not ints.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultTouristLoginBody {
    private String userid;
    private String token;
    private String username;
    private String hasBindMobile;
    private int loginWay;
    private String hasRegistered;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getHasBindMobile() {
        return hasBindMobile;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public String getHasRegistered() {
        return hasRegistered;
    }
}
