/*
 * Real-name status query bean keyed by userId rather than token. It spells sysVersion with a
 * capital V, unlike the sversion of most other beans.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestIsJustRealNameBody extends BaseRequest {
    private String appId;
    private String channelId;
    private String sysVersion;
    private String userId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
