/*
 * authToken is fixed at construction and has no setter, so each token needs a new instance. The
 * other six fields are optional and stay null unless set. deviceId and new_deviceId are separate
 * fields, so each needs its own value.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestPhoneAuthBody extends BaseRequest {
    private String authToken;
    private String appId;
    private String channelId;
    private String deviceId;
    private String sversion;
    private String integrateWx;
    private String new_deviceId;

    public RequestPhoneAuthBody(String authToken) {
        this.authToken = authToken;
    }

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

    public void setNew_deviceId(String new_deviceId) {
        this.new_deviceId = new_deviceId;
    }
}
