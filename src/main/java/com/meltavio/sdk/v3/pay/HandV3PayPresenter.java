/*
 * Runs an Alipay order through the SDK's blocking PayTask and reports the result to the pay view
 * on the main thread. alipay makes the payment call, wraps the returned result map in a message
 * and posts it to mHandler. The handler checks the map and calls the view's aliPayCallback with
 * "1" or "-1". The constructor registers the presenter with the view, so the view holds it before
 * any pay call.
 */
package com.meltavio.sdk.v3.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.meltavio.sdk.library.utils.LogUtil;
import com.meltavio.sdk.v3.common.HandV3Sdk;

import java.util.Map;

public class HandV3PayPresenter implements HandV3Pay.Presenter {
    private HandV3Pay.Model mModel;
    private HandV3Pay.View mView;


    /**
     * Tags messages that carry an Alipay result map, so handleMessage can tell them apart.
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * Bound to the main looper, so aliPayCallback runs on the UI thread even though payV2 does
     * not.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:

                    // The map is the raw payV2 result; AliPayCheckResultUtils turns it into paid
                    // or not paid.
                    boolean hasPayed = AliPayCheckResultUtils.checkAliPayResult((Map<String, String>) msg.obj);
                    mView.aliPayCallback(hasPayed ? "1" : "-1");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public HandV3PayPresenter(HandV3Pay.View mView, HandV3Pay.Model mModel) {
        this.mView = mView;
        this.mModel = mModel;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void alipay(final String orderStr, final Activity activity) {
        // runs on the cashier's worker thread: a throwing pay task fails the pay instead of the app
        try {
            PayTask alipay = new PayTask(activity);
            final Map<String, String> result = alipay.payV2(orderStr, true);
            LogUtil.i("msp", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Hands the result to the main-thread handler instead of touching the view from this
            // thread.
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            // Failures bypass the view and go straight to the global SDK callback as a pay-type
            // failure.
            HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, e.getMessage());
        }
    }
}
