/*
 * Declares the real-name MVP contract: the presenter takes the ID number, name and user id, the
 * model sends the first two to the server and reports through an observer, and the view gets
 * either the age or a failure message.
 */
package com.meltavio.sdk.v3.realname;

import com.meltavio.sdk.v3.base.BasePresenter;
import com.meltavio.sdk.v3.base.BaseView;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

/**
 * MVP contract of the real-name page (HandV3RealNameFragment).
 */
public interface RealName {

    interface View extends BaseView<Presenter> {
        void realnameSuccess(int age);

        void realnameFail(String msg);
    }

    interface Presenter extends BasePresenter {
        void realname(String idCard, String name, String userId);
    }

    interface Model {
        void realName(String idCard, String name, BaseObserver<BaseResponse<ResultRemaStatusBody>> observer);
    }
}
