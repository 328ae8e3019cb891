/*
 * Pay parameter request bean of twelve String fields with setters only. HandPayInfo keeps money as
 * a double and payType and noLogin as ints, so the caller must convert them to text before setting
 * them here.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestGetPayParamsBody extends BaseRequest {
    private String appId;
    private String deviceId;
    private String token;
    private String channelId;
    private String sversion;
    private String sid;
    /**
     * The text set is exactly what goes out. For example, String.valueOf(6.0) gives "6.0", not
     * "6".
     */
    private String money;
    private String noLogin;
    private String proName;
    private String payType;
    private String object;
    /**
     * sign is not computed here; the caller must supply it like any other field.
     */
    private String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSversion(String sversion) {
        this.sversion = sversion;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNoLogin(String noLogin) {
        this.noLogin = noLogin;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
