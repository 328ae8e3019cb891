/*
 * Phone login bean of seven String fields plus loginType, an int. loginType is primitive, so it
 * defaults to 0 and is always present when serialized. An unset String field is null, and Gson's
 * default serialization leaves null fields out.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestPhoneLoginBody extends BaseRequest {
    private String appId;
    private String channelId;
    private String deviceId;
    private String sversion;
    private String integrateWx;
    private String mobile;
    private String code;
    private int loginType;

    public void setAppId(String appId) {
        this.appId = appId;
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

    public void setIntegrateWx(String integrateWx) {
        this.integrateWx = integrateWx;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
