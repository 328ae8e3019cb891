/*
 * Play-time report bean. remainPlayTime is a long and reqType an int, so both default to 0 and are
 * present when serialized even if never set; the String fields stay null instead. This bean uses
 * sdkVersion rather than the sversion key of most other beans.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestRemainPlayTimeBody extends BaseRequest {
    private String appId;
    private String channelId;
    private String deviceId;
    private long remainPlayTime;
    private String sdkVersion;
    private String token;
    private int reqType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRemainPlayTime(long remainPlayTime) {
        this.remainPlayTime = remainPlayTime;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }
}
