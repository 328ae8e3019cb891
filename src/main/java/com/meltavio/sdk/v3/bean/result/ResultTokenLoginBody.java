/*
 * Carries the user id, name, bound-phone flag and login way returned by a token login, as Gson
 * fills them; getters are the only access.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultTokenLoginBody {
    private String userId;
    private String username;
    private int isBindMobile;
    private int loginWay;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }

    public int getLoginWay() {
        return loginWay;
    }
}
