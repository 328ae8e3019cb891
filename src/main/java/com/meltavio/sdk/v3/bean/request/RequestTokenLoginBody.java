/*
 * Both fields are fixed by the constructor, which takes appId first and then token; the class has
 * no setters or getters.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestTokenLoginBody extends BaseRequest {
    private String appId;
    private String token;

    public RequestTokenLoginBody(String appId, String token) {
        this.appId = appId;
        this.token = token;
    }
}
