/*
 * Read-only holder: the fields have no setters, so only deserialization fills them. A key missing
 * from the JSON leaves its field null.
 */
package com.meltavio.sdk.v3.bean.pay;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters (the payData JSON of getPayParams).
 */
public class WechatPayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    @SerializedName("package")
    private String pk;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPk() {
        return pk;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
