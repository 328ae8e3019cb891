/*
 * Mutable order holder that implements Serializable, so an instance can be written out whole.
 * Every field added must also be serializable; today all are Strings or primitives. payType and
 * noLogin are ints that read 0 until set.
 */
package com.meltavio.sdk.v3.bean.pay;

import java.io.Serializable;

/**
 * One pay order as the game gives it.
 */
public class HandPayInfo implements Serializable {
    /**
     * goodId is write-only here: it has a setter but no getter.
     */
    private String goodId;
    private String goodName;
    /**
     * money is a binary double, so amounts such as 0.1 are not stored exactly, and its text form
     * depends on how a caller formats it.
     */
    private double money;
    private String object;
    private String serverId;
    /**
     * sname, like goodId, has a setter and no getter.
     */
    private String sname;
    private int payType;
    private int noLogin;

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getNoLogin() {
        return noLogin;
    }

    public void setNoLogin(int noLogin) {
        this.noLogin = noLogin;
    }
}
