/*
 * Role report bean of eight String fields. roleLevel is text, so a numeric level must be converted
 * by the caller; level 35 is sent as "35". noLogin is also a String here, while HandPayInfo keeps
 * it as an int.
 */
package com.meltavio.sdk.v3.bean.request;

/**
 * Request fields (Gson names = form field names).
 */
public class RequestRoleInfoBody extends BaseRequest {
    private String appId;
    private String noLogin;
    private String token;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String realmId;
    private String realmName;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNoLogin(String noLogin) {
        this.noLogin = noLogin;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }
}
