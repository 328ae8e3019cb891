/*
 * Set-password bean that carries both token and userId together with the password. It has seven
 * String fields, set through setters only, and fields never set stay null.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestLoginPasswordBody extends BaseRequest {
    private String appId;
    private String channelId;
    private String sversion;
    private String deviceId;
    private String token;
    private String userId;
    /**
     * The password is stored as a plain String exactly as given; this class does no hashing and no
     * checks.
     */
    private String password;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSversion(String sversion) {
        this.sversion = sversion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
