/*
 * Bind-phone bean holding a mobile number, a code, the token and the app and version keys. All
 * five fields are Strings set only through setters, and any field not set stays null.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestBindPhoneBody extends BaseRequest {
    private String appId;
    private String sversion;
    private String mobile;
    private String code;
    private String token;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSversion(String sversion) {
        this.sversion = sversion;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
