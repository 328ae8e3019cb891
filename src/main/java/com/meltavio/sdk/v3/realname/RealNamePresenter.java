/*
 * Connects the real-name view to its model. The constructor registers itself as the view's
 * presenter, and each realname call starts one model request whose observer forwards the outcome
 * to the view.
 */
package com.meltavio.sdk.v3.realname;

import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;

/**
 * Sends the name and ID number to the server; the age comes back to the view's realnameSuccess,
 * a failure's message to realnameFail.
 */
public class RealNamePresenter implements RealName.Presenter {

    private final RealName.View mView;
    private final RealName.Model mModel;

    public RealNamePresenter(RealName.View view, RealName.Model model) {
        mView = view;
        mModel = model;
        // The view is told about its presenter during construction, so the view must already exist
        // when the presenter is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * userId is not sent: the server identifies the user by the login token in the request.
     */
    @Override
    public void realname(String idCard, String name, String userId) {
        mModel.realName(idCard, name, new BaseObserver<BaseResponse<ResultRemaStatusBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultRemaStatusBody> response) {
                // A missing data body reports age 0 instead of failing.
                mView.realnameSuccess(response.data != null ? response.data.getAge() : 0);
            }

            @Override
            public void onFailure(Throwable e) {
                mView.realnameFail(e.getMessage());
            }
        });
    }
}
