/*
 * Immutable holder: all five fields are final, set once by the constructor, and exposed through
 * getters only. Changing a stored account therefore means building a new instance. Values are kept
 * exactly as passed, nulls included.
 */
package com.meltavio.sdk.v3.bean.db;

/**
 * One stored account (a row of the account table).
 */
public class AccountInfo {
    private final String user_id;
    private final String token;
    private final String ref_token;
    private final String wx_app_id;
    private final String login_type;

    /**
     * Five String parameters sit in a row, so swapping token and ref_token still compiles and
     * silently stores them crosswise.
     */
    public AccountInfo(String user_id, String token, String ref_token, String wx_app_id, String login_type) {
        this.user_id = user_id;
        this.token = token;
        this.ref_token = ref_token;
        this.wx_app_id = wx_app_id;
        this.login_type = login_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getRef_token() {
        return ref_token;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public String getLogin_type() {
        return login_type;
    }
}
