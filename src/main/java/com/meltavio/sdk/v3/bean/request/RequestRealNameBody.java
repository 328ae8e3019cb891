/*
 * Real-name submission bean of ten String fields: idCard and name, token and deviceId, and mobile,
 * code and password. It uses sysVersion with a capital V, like RequestIsJustRealNameBody. Nothing
 * is validated here, and since idCard is a String, leading zeros or a trailing letter are kept
 * exactly as given.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestRealNameBody extends BaseRequest {
    private String appId;
    private String channelId;
    private String sysVersion;
    private String idCard;
    private String name;
    private String token;
    private String deviceId;
    private String mobile;
    private String code;
    private String password;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
