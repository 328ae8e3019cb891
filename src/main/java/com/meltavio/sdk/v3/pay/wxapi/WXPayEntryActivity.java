/*
 * Receives the WeChat pay result and forwards it to the SDK's shared callback, then closes itself.
 * onCreate builds an IWXAPI from the "AppId" intent extra and passes the launching intent to it.
 * onNewIntent does the same when the activity is reused. The WeChat SDK then calls back into
 * onResp, which maps the response to onSuccess or onFail on HandV3Sdk.sCallback and finishes the
 * activity.
 */
package com.meltavio.sdk.v3.pay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.v3.common.HandV3Sdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onReq(BaseReq req) {
        Log.e("==============", "WXPayEntryActivity onReq: " );

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are mapped by error code; any other response type is reported as a
        // request error.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            MultiLogUtil.i("WXPayEntryActivity","hello2,"+resp.errCode);
            // 0 is success with an empty bundle, -1 a general failure, and -2 a user cancel. Any
            // other code, such as -3, falls through to the generic error message.
            if (resp.errCode == 0) {
                HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_PAY_TYPE, new Bundle());
            } else if (resp.errCode == -1) {
                HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, "支付失败");
            } else if (resp.errCode == -2) {
                HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, "取消支付");
            } else {
                HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, "支付出错");
            }
        } else {
            HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, "请求错误");
        }
        // Finishing in every branch returns the user to the calling screen once exactly one result
        // has been delivered.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat app id must come in the "AppId" extra of the launching intent.
        api = WXAPIFactory.createWXAPI(this,getIntent().getStringExtra("AppId"));
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, so later reads see the
        // current intent instead of the first one.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    @Override
    protected void onPause() {
        Log.e("==============", "onPause: " );
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("==============", "onStop: " );
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e("==============", "onDestroy: " );
        super.onDestroy();
    }
}
