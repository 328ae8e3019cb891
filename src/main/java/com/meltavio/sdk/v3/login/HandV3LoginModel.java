/*
 * Implements the login model. Each login call is forwarded to the matching CommonApi endpoint,
 * composed with CommonNetworkApi's scheduler transformer that wraps the caller's observer. Stored
 * accounts are read, written and deleted through AccountDbUtils. Every database method closes the
 * database when it finishes, so callers never open or close it themselves.
 */
package com.meltavio.sdk.v3.login;

import android.support.annotation.Nullable;
import android.util.Log;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTokenLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.db.AccountCursorWrapper;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

import java.util.HashMap;

public class HandV3LoginModel implements HandV3Login.Model{
    @Override
    public void touristLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTouristLoginBody>> observer) {
        // The request map is sent unchanged, and the observer given to applySchedulers receives
        // the outcome.
        CommonNetworkApi.getService(CommonApi.class)
                .touristLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void phoneLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultPhoneLoginBody>> observer) {
        CommonNetworkApi.getService(CommonApi.class)
                .phoneLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void wxLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer) {
        CommonNetworkApi.getService(CommonApi.class).wxLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void insertAccoutToDb(@Nullable String userId, @Nullable String wxAppId, @Nullable String refToken,
                                 @Nullable String mobile, @Nullable String code,
                                 @Nullable String appId, @Nullable String token, @Nullable String userName,
                                 @Nullable String loginType, @Nullable String keyColumn, @Nullable String[] keyValues) {
        // All arguments go unchanged to AccountDbUtils, and the database is closed afterwards.
        AccountDbUtils.insertOrUpdateAccount(userId, wxAppId, refToken,
                mobile, code,
                appId, token, userName, loginType,keyColumn,keyValues );
        AccountDbUtils.closeDb();
    }

    @Override
    public AccountInfo getLastLoginAccount() {
        // Accounts are queried in descending order, so the first row is taken as the most recent
        // login.
        AccountCursorWrapper cursor = new AccountCursorWrapper(AccountDbUtils.queryAllAccountDesc());
        AccountInfo userInfo = null;
        // The result of moveToFirst isn't checked, so any exception while reading the row leaves
        // userInfo null.
        cursor.moveToFirst();
        try {
            userInfo = cursor.getAccountInfo();
        } catch (Exception e) {
            // no stored account, return null
        } finally {
            // The cursor and database are closed whether or not a row was read.
            cursor.close();
            AccountDbUtils.closeDb();
        }
        return userInfo;
    }

    @Override
    public void tokenLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTokenLoginBody>> observer) {
        CommonNetworkApi.getService(CommonApi.class)
                .tokenLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void deleteDbUser() {
        try {
            // Both arguments are passed as null. Failures are only logged, and the database is
            // closed in every case.
            AccountDbUtils.deleteAccount(null, null);
        } catch (Exception e) {
            Log.e("okhttp======", "deleteDbUser: " + e.getMessage());
        } finally {
            AccountDbUtils.closeDb();
        }
    }
}
