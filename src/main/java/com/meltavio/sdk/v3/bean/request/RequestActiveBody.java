/*
 * Write-only request bean of thirteen String fields, each with a setter and no getter. Values
 * leave the object only when it is serialized by field name, so renaming a field changes the key
 * it goes out under. Any field never set stays null. Because every field is a String, numeric
 * values must be turned into text by the caller first.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestActiveBody extends BaseRequest {
    private String deviceId;
    private String version;
    private String appid;
    private String channelId;
    private String brand;
    private String model;
    private String os;
    private String wpi;
    private String hpi;
    /**
     * imei and imsi are only what the caller passes in; nothing in this class reads the device.
     */
    private String imei;
    private String imsi;
    private String sysversion;
    /**
     * time is text in whatever format the caller chose; this class neither fills nor checks it.
     */
    private String time;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setWpi(String wpi) {
        this.wpi = wpi;
    }

    public void setHpi(String hpi) {
        this.hpi = hpi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setSysversion(String sysversion) {
        this.sysversion = sysversion;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
