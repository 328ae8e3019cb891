/*
 * Holder of seven track_-prefixed String fields with setters only. It does not extend BaseRequest,
 * so it is not one of the request beans itself. Unset fields stay null, and Gson's default
 * serialization drops null fields, so the produced JSON text can lack some keys.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Data-record tracking fields, sent as the JSON text of the track_data field.
 */
public class TrackData {
    private String track_appid;
    private String track_idfa;
    private String track_imei;
    private String track_androidid;
    private String track_network;
    private String track_op;
    private String track_ryos;

    public void setTrack_appid(String track_appid) {
        this.track_appid = track_appid;
    }

    public void setTrack_idfa(String track_idfa) {
        this.track_idfa = track_idfa;
    }

    public void setTrack_imei(String track_imei) {
        this.track_imei = track_imei;
    }

    public void setTrack_androidid(String track_androidid) {
        this.track_androidid = track_androidid;
    }

    public void setTrack_network(String track_network) {
        this.track_network = track_network;
    }

    public void setTrack_op(String track_op) {
        this.track_op = track_op;
    }

    public void setTrack_ryos(String track_ryos) {
        this.track_ryos = track_ryos;
    }
}
