/*
 * Version report bean of six Strings. apkVersion and sdkVersion are separate fields, and it
 * carries userId rather than a token. Callers are found under the Vsersion spelling of the class
 * name.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestUpApkVsersionBody extends BaseRequest {
    private String appId;
    private String apkVersion;
    private String channelId;
    private String deviceId;
    private String userId;
    private String sdkVersion;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
