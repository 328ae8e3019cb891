/*
 * Turns the result map from the Alipay SDK into an SDK callback. A "9000" status whose result JSON
 * parses calls HandV3Sdk.sCallback.onSuccess with a message bundle and returns true. Every other
 * case maps the status to a message, calls onFail and returns false. HandV3Sdk.sCallback must be
 * set before this runs.
 */
package com.meltavio.sdk.v3.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.alipay.PayResult;
import com.meltavio.sdk.v3.common.HandV3Sdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AliPayCheckResultUtils
 * @describe 支付宝官方支付回调处理
 */
public class AliPayCheckResultUtils {

    public static boolean checkAliPayResult(Map<String, String > result) {
        PayResult payResult = new PayResult(result);
        /**
         * result支付结果信息
         */
        String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
        /**
         * resultStatus状态码，标识支付状态
         * 9000 订单支付成功
         * 8000 正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中
         * 4000 订单支付失败
         * 6001 用户中途取消
         * 6002 网络连接出错
         */
        String resultStatus = payResult.getResultStatus();
        MultiLogUtil.e("=======", "checkAliPayResult: "+resultInfo.toString());
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            // 从支付宝返回结果字符串中解析出商户内订单号、金额
            JSONObject response = null;
            try {
                // getString throws JSONException when the nested object or either key is missing.
                // A "9000" result then drops into the branches below and, matching none of them,
                // reports the last else message.
                response = new JSONObject(resultInfo).getJSONObject("alipay_trade_app_pay_response");
                String orderId = response.getString("out_trade_no");
                String paySucAmount = response.getString("total_amount");
                Bundle bundle = new Bundle();
                bundle.putString("userPayResult", "成功发起充值请求(充值结果以服务端为准)");
                HandV3Sdk.sCallback.onSuccess(HandV3Sdk.CALL_PAY_TYPE, bundle);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for every status except a parsed "9000". For example, "6001" reports the cancel
        // message, while "8000" falls to the final branch.
        String resultMsg;
        if (TextUtils.equals(resultStatus, "5000")) {
            resultMsg = "支付重复请求";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            resultMsg = "取消支付";
        } else if (TextUtils.equals(resultStatus, "6002")) {
            resultMsg = "网络连接出错";
        } else if (TextUtils.equals(resultStatus, "6004")) {
            resultMsg = "支付可能出错，支付结果以服务器端为准";
        } else if (TextUtils.equals(resultStatus, "4000")) {
            resultMsg = "支付失败";
        } else {
            // 8000 and unlisted codes: the result is unknown and may be paid
            resultMsg = "支付可能出错，支付结果以服务器端为准";
        }
        // Callers see true only when onSuccess has run.
        HandV3Sdk.sCallback.onFail(HandV3Sdk.CALL_PAY_TYPE, resultMsg);
        return false;
    }
}
