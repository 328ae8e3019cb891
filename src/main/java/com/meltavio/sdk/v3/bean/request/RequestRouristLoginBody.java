/*
 * Login request bean of seven String fields with setters only. deviceId, new_deviceId and uniqueId
 * are three separate fields, each set on its own, and any left unset stays null.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestRouristLoginBody extends BaseRequest {
    private String appId;
    private String channelId;
    private String deviceId;
    private String sversion;
    private String uniqueId;
    private String new_deviceId;
    private String integrateWx;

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

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setNew_deviceId(String new_deviceId) {
        this.new_deviceId = new_deviceId;
    }

    public void setIntegrateWx(String integrateWx) {
        this.integrateWx = integrateWx;
    }
}
