/*
 * Holds a server answer's remaining play time together with the account's real-name, age,
 * login-way and bound-phone values; Gson fills the fields, and only getters read them.
 */
package com.meltavio.sdk.v3.bean.result;

/**
 * Server answer data (Gson names = JSON keys).
 */
public class ResultRemainPlayTimeBody {
    private long remainPlayTime;
    private int isRealName;
    private int age;
    private int loginWay;
    private int isBindMobile;

    public long getRemainPlayTime() {
        return remainPlayTime;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public int getAge() {
        return age;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public int getIsBindMobile() {
        return isBindMobile;
    }
}
