/*
 * Notice query bean of three Strings, appId, sversion and userId, with no token field.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestNoticeStatusBody extends BaseRequest {
    private String appId;
    private String sversion;
    private String userId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSversion(String sversion) {
        this.sversion = sversion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
