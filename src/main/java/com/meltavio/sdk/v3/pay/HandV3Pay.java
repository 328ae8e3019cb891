/*
 * Declares the cashier's MVP contract: the presenter starts an Alipay payment from an order string
 * and the activity, and the view receives the outcome as a string code.
 */
package com.meltavio.sdk.v3.pay;

import android.app.Activity;

import com.meltavio.sdk.v3.base.BasePresenter;
import com.meltavio.sdk.v3.base.BaseView;

/**
 * MVP contract of the cashier page (HandV3PayActivity / HandV3PayPresenter).
 */
public interface HandV3Pay {

    interface View extends BaseView<Presenter> {
        /**
         * "1" paid, "-1" not paid.
         */
        void aliPayCallback(String data);
    }

    interface Presenter extends BasePresenter {
        void alipay(String orderStr, Activity activity);
    }

    interface Model {
    }
}
