/*
 * Password reset bean in which mobile, code and newPassword travel with the app, channel and
 * version keys. No token field is present.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestForgetPasswrodBody extends BaseRequest {
    private String appId;
    private String channelId;
    private String sversion;
    private String mobile;
    /**
     * newPassword is kept as a plain String in this object, exactly as given, with no checks.
     */
    private String newPassword;
    private String code;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSversion(String sversion) {
        this.sversion = sversion;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
