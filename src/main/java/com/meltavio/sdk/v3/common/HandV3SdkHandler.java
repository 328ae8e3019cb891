/*
 * Declares the three roles of the SDK core: a View tied to its Presenter, a Presenter whose calls
 * take an Activity, a callback or plain values, and a Model that does the server calls and account
 * storage. Network methods of the Model take a BaseObserver and return at once, and the answer
 * arrives later on that observer. Account methods of the Model run synchronously and give back an
 * AccountInfo or nothing.
 */
package com.meltavio.sdk.v3.common;

import android.app.Activity;

import com.meltavio.sdk.v3.base.BasePresenter;
import com.meltavio.sdk.v3.base.BaseView;
import com.meltavio.sdk.v3.bean.db.AccountInfo;
import com.meltavio.sdk.v3.bean.pay.HandPayInfo;
import com.meltavio.sdk.v3.bean.result.ResultBindStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultGetPayParamsBody;
import com.meltavio.sdk.v3.bean.result.ResultInGameBody;
import com.meltavio.sdk.v3.bean.result.ResultIsRealNameBody;
import com.meltavio.sdk.v3.bean.result.ResultTokenLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.result.ICallBack;

import java.util.HashMap;

/**
 * MVP contract of the SDK core (HandV3Sdk / HandV3SdkPresenter / HandV3SdkModel).
 */
public interface HandV3SdkHandler {

    /**
     * Adds nothing to BaseView; it only ties the View to a Presenter type.
     */
    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        /**
         * Unlike the Model variant, this takes no user id, and the answer goes to the given
         * ICallBack.
         */
        void isRealName(ICallBack<ResultIsRealNameBody> callBack);

        void submitRoleInfo(HashMap<String, Object> map);

        void getPayParamsBody(Activity activity, HandPayInfo info);

        void inGame(Activity activity);

        /**
         * bindingType is an int chosen by the caller, while the Model call takes no such argument.
         */
        void queryBindStatus(Activity activity, int bindingType);

        void touristLogin(Activity activity);

        void wxLogin(Activity activity);

        /**
         * loginType is an int here, while stored accounts keep login_type as text.
         */
        void tokenLogin(Activity activity, int loginType);

        AccountInfo getLastLoginAccount();

        void clearAccount();

        AccountInfo getAccountInfo(String loginType);
    }

    /**
     * In HandV3SdkModel every network method subscribes as soon as it is called, through
     * CommonNetworkApi.applySchedulers, so the observer gets the answer on the main thread.
     */
    interface Model {
        void isRealName(String userId, BaseObserver<BaseResponse<ResultIsRealNameBody>> observer);

        void submitRoleInfo(HashMap<String, Object> map, BaseObserver<BaseResponse<String>> observer);

        void getPayParamsBody(HandPayInfo info, BaseObserver<BaseResponse<ResultGetPayParamsBody>> observer);

        void inGame(BaseObserver<BaseResponse<ResultInGameBody>> observer);

        void queryBindStatus(BaseObserver<BaseResponse<ResultBindStatusBody>> observer);

        /**
         * params go to the server unchanged, unlike isRealName or inGame, whose maps are built by
         * RequestMapUtils.
         */
        void touristLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTouristLoginBody>> observer);

        /**
         * Same positional layout as AccountDbUtils.insertOrUpdateAccount.
         */
        void insertAccoutToDb(String userId, String wxAppId, String refToken, String mobile, String code,
                              String appId, String token, String userName, String loginType,
                              String keyColumn, String[] keyValues);

        /**
         * The most recently saved account, or null when the store is empty or cannot be read.
         */
        AccountInfo getLastLoginAccount();

        void tokenLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultTokenLoginBody>> observer);

        /**
         * selection may be a bare column name such as user_id, which becomes user_id=?; a null
         * selection matches every row.
         */
        void deleteDbUser(String selection, String[] selectionArgs);

        void wxLogin(HashMap<String, String> params, BaseObserver<BaseResponse<ResultWxLoginBody>> observer);

        void bindPhone(HashMap<String, String> params, BaseObserver<BaseResponse<String>> observer);

        void setLoginPassword(HashMap<String, String> params, BaseObserver<BaseResponse<String>> observer);

        void getVerificationCode(HashMap<String, String> params, BaseObserver<BaseResponse<String>> observer);

        /**
         * The stored account of that login_type ("3" tourist, "4" WeChat, "6" phone), or null.
         */
        AccountInfo getAccountInfo(String loginType);
    }
}
