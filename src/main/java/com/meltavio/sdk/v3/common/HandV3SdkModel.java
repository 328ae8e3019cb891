/*
 * Implements the core's Model by forwarding each server call to a CommonApi service and each
 * account call to AccountDbUtils. Network methods build or pass the request map, then compose it
 * with applySchedulers, which subscribes the observer there and then; the value that compose
 * returns is dropped. Database methods all run closeDb in a finally block, so the next call
 * reopens the database through a new helper. Reads go through firstAccount, which turns both an
 * empty result and any exception into null.
 */
package com.meltavio.sdk.v3.common;

import android.database.Cursor;
import android.util.Log;

import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.pay.HandPayInfo;
import com.meltavio.sdk.v3.bean.result.ResultBindStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultGetPayParamsBody;
import com.meltavio.sdk.v3.bean.result.ResultInGameBody;
import com.meltavio.sdk.v3.bean.result.ResultIsRealNameBody;
import com.meltavio.sdk.v3.bean.result.ResultTokenLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.db.AccountCursorWrapper;
import com.meltavio.sdk.v3.db.AccountDbUtils;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;

import java.util.HashMap;

/**
 * Server calls (CommonApi) and the local account store of the SDK core. Every database method
 * closes the database before it returns.
 */
public class HandV3SdkModel implements HandV3SdkHandler.Model {

    private static final String TAG = "HandV3SdkModel";

    /**
     * Asks for a new service proxy on every call, so a base address changed with setBaseUrl is
     * picked up by the next request.
     */
    private static CommonApi api() {
        return CommonNetworkApi.getService(CommonApi.class);
    }

    @Override
    public void isRealName(String userId, BaseObserver<BaseResponse<ResultIsRealNameBody>> observer) {
        // RequestMapUtils builds the request map from the user id alone; the call is already under
        // way once this line returns.
        api().isRealName(RequestMapUtils.getInstance().isRealName(userId))
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void submitRoleInfo(HashMap<String, Object> map, BaseObserver<BaseResponse<String>> observer) {
        // RequestMapUtils receives a copy of map, so the caller's own map object is not the one
        // handed on.
        api().submitRoleInfo(RequestMapUtils.getInstance().submitRoleInfo(new HashMap<String, Object>(map)))
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void getPayParamsBody(HandPayInfo info, BaseObserver<BaseResponse<ResultGetPayParamsBody>> observer) {
        api().getPayParams(RequestMapUtils.getInstance().getPayParams(info))
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void inGame(BaseObserver<BaseResponse<ResultInGameBody>> observer) {
        api().inGame(RequestMapUtils.getInstance().inGame())
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void queryBindStatus(BaseObserver<BaseResponse<ResultBindStatusBody>> observer) {
        // The query needs no argument from the caller, because RequestMapUtils builds the whole
        // map.
        api().queryBindStatus(RequestMapUtils.getInstance().queryBindStatus())
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void touristLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTouristLoginBody>> observer) {
        api().touristLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void insertAccoutToDb(String userId, String wxAppId, String refToken, String mobile, String code,
                                 String appId, String token, String userName, String loginType,
                                 String keyColumn, String[] keyValues) {
        // There is no catch here: a failed insert or update reaches the caller, but the database
        // is still closed.
        try {
            AccountDbUtils.insertOrUpdateAccount(userId, wxAppId, refToken, mobile, code,
                    appId, token, userName, loginType, keyColumn, keyValues);
        } finally {
            AccountDbUtils.closeDb();
        }
    }

    @Override
    public AccountInfo getLastLoginAccount() {
        // A null selection makes firstAccount read the whole table, sorted newest first.
        return firstAccount(null, null);
    }

    @Override
    public void tokenLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTokenLoginBody>> observer) {
        api().tokenLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void deleteDbUser(String selection, String[] selectionArgs) {
        // Unlike insertAccoutToDb, a failure here is only logged, and the caller never sees it.
        try {
            AccountDbUtils.deleteAccount(selection, selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "deleteDbUser: " + e.getMessage());
        } finally {
            AccountDbUtils.closeDb();
        }
    }

    @Override
    public void wxLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer) {
        api().wxLogin(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void bindPhone(HashMap<String, String> params, BaseObserver<BaseResponse<String>> observer) {
        api().bindPhone(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void setLoginPassword(HashMap<String, String> params, BaseObserver<BaseResponse<String>> observer) {
        api().setLoginPassword(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void getVerificationCode(HashMap<String, String> params, BaseObserver<BaseResponse<String>> observer) {
        api().getVerificationCode(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public AccountInfo getAccountInfo(String loginType) {
        // The selection already contains =?, so AccountDbUtils.where leaves it unchanged; for
        // loginType "4" this reads the newest row whose login_type is 4.
        return firstAccount("login_type=?", new String[]{loginType});
    }

    /**
     * First stored row (newest first when there is no selection), or null when there is none.
     */
    private AccountInfo firstAccount(String selection, String[] args) {
        AccountCursorWrapper cursor = null;
        try {
            // Either branch orders rows by update_time and then _id, both descending, so the first
            // row is the latest one saved.
            Cursor c = selection == null ? AccountDbUtils.queryAllAccountDesc() : AccountDbUtils.queryAccount(selection, args);
            cursor = new AccountCursorWrapper(c);
            // An empty result gives null, rather than the exception getAccountInfo would throw off
            // a row.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The row must be read here, before the finally block closes the cursor and then the
            // database.
            return cursor.getAccountInfo();
        } catch (Exception e) {
            // Any error, such as a missing column, is logged and turned into null, so callers
            // cannot tell a failure from an empty store.
            Log.e(TAG, "read account: " + e.getMessage());
            return null;
        } finally {
            // cursor stays null when the query itself threw, so only a cursor that was opened gets
            // closed.
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed first; closeDb then drops the helper, so the next call opens a
            // fresh one.
            AccountDbUtils.closeDb();
        }
    }
}
