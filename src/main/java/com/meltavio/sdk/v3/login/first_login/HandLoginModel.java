package com.meltavio.sdk.v3.login.first_login;

import android.text.TextUtils;

import com.meltavio.sdk.library.storage.StorageHandler;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.db.AccountCursorWrapper;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.Utils;

import java.util.HashMap;

/**
 * Implements the login model for the first-login screen. Each network method gets the CommonApi
 * service, builds the request from the given parameter map and composes it with the shared
 * scheduler transformer, which is handed the caller's observer. The database methods wrap
 * AccountDbUtils and close the database in a finally block after each insert or query. getUserId
 * adds a file fallback on top of the stored tourist user id.
 */
public class HandLoginModel implements HandLogin.Model {

    @Override
    public void touristLogin(HashMap<String, String> map, BaseObserver<BaseResponse<ResultTouristLoginBody>> baseObserver) {
        // The composed stream is not returned, so the observer given to applySchedulers is the
        // caller's only way to receive the response or error.
        CommonNetworkApi.getService(CommonApi.class)
                .touristLogin(map)
                .compose(CommonNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    @Override
    public void phoneLogin(HashMap<String, String> map, BaseObserver<BaseResponse<ResultPhoneLoginBody>> baseObserver) {
        CommonNetworkApi.getService(CommonApi.class)
                .phoneLogin(map)
                .compose(CommonNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    @Override
    public void getVerificationCode(HashMap<String, String> map, BaseObserver<BaseResponse<String>> baseObserver) {
        CommonNetworkApi.getService(CommonApi.class)
                .getVerificationCode(map)
                .compose(CommonNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    @Override
    public void wxLogin(HashMap<String, String> map, BaseObserver<BaseResponse<ResultWxLoginBody>> baseObserver) {
        CommonNetworkApi.getService(CommonApi.class)
                .wxLogin(map)
                .compose(CommonNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    @Override
    public void setLoginPassword(HashMap<String, String> map, BaseObserver<BaseResponse<String>> baseObserver) {
        CommonNetworkApi.getService(CommonApi.class)
                .setLoginPassword(map)
                .compose(CommonNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    /**
     * 保存账号
     */
    @Override
    public void insertAccoutToDb(String userId, String wxAppId, String refToken, String mobile, String code,
                                 String appId, String token, String userName, String loginType,
                                 String keyColumn, String[] keyValues) {
        try {
            // closeDb runs even when the insert or update throws; the exception is not caught
            // here, so it still reaches the caller.
            AccountDbUtils.insertOrUpdateAccount( userId,  wxAppId,  refToken,  mobile,  code,
                     appId,  token,  userName,  loginType,
                     keyColumn,  keyValues);
        } finally {
            AccountDbUtils.closeDb();
        }
    }

    @Override
    public AccountInfo getDbWxInfo() {
        AccountCursorWrapper accountCursorWrapper = null;
        try {
            // Reads the first row whose login_type is the WeChat type. The result of moveToFirst
            // is ignored, and any exception while reading is printed and turned into a null
            // return. The finally block closes the cursor and database even after the successful
            // return.
            accountCursorWrapper = new AccountCursorWrapper(AccountDbUtils.queryAccount("login_type=?", new String[]{HandV3AppConfig.LOGIN_TYPE_WECHAT}));
            accountCursorWrapper.moveToFirst();
            return accountCursorWrapper.getAccountInfo();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(accountCursorWrapper!=null){
                accountCursorWrapper.close();
            }
            AccountDbUtils.closeDb();
        }
        return null;
    }

    @Override
    public String getDbUserId() {
        AccountCursorWrapper accountCursorWrapper = null;
        try {
            // Same pattern as getDbWxInfo, but for the tourist row. On any exception it returns ""
            // instead of null.
            accountCursorWrapper = new AccountCursorWrapper(AccountDbUtils.queryAccount("login_type=?", new String[]{HandV3AppConfig.LOGIN_TYPE_TOURIST}));
            accountCursorWrapper.moveToFirst();
            return accountCursorWrapper.getAccountInfo().getUser_id();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(accountCursorWrapper!=null){
                accountCursorWrapper.close();
            }
            AccountDbUtils.closeDb();
        }
        return "";
    }

    @Override
    public String getUserId() {
        String string = getDbUserId();
        // TextUtils.isEmpty is true both for the "" failure result and for a null user_id, so
        // either case falls through to the file.
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        try {
            // Reads touristId.txt from the app's external files directory. If that throws, the
            // stack trace is printed and the database value, empty or null, is returned.
            string = StorageHandler.getInstance().readFromExternalFilesDir(Utils.getContext(), "touristId.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
