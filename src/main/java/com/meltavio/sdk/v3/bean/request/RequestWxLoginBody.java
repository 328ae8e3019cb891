/*
 * WeChat login bean. Its appid field is lower-case, while wxAppId is a different field, so the two
 * are never interchangeable. code and refToken are set independently, and whichever is left unset
 * stays null.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestWxLoginBody extends BaseRequest {
    private String appid;
    private String channelId;
    private String deviceId;
    private String sversion;
    private String wxAppId;
    /**
     * wxAppSecret is a plain String and is serialized with the other fields like any other value.
     */
    private String wxAppSecret;
    private String code;
    private String refToken;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSversion(String sversion) {
        this.sversion = sversion;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRefToken(String refToken) {
        this.refToken = refToken;
    }
}
