/*
 * Chains one network query to up to two dialogs through plain method calls. init asks the server,
 * and the success handler turns the answer into two flags. showNotice then either shows the notice
 * dialog or passes straight on, and showCoupon either shows the coupon dialog or ends the chain.
 * The caller's callback is handed down the chain and answered by the coupon dialog when that is
 * shown, otherwise directly.
 */
package com.meltavio.sdk.v3.nontice;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.result.ICallBack;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.Utils;

/**
 * Asks the server whether the notice and the coupon page are to be shown (api/queryNotice, answer
 * data {"notice":1|0,"coupon":1|0}) and shows them one after the other: the notice first
 * (HandV3NoticeDialog), then the coupons (HandV3CouponsDialog). A page whose 'not today' box was
 * ticked today (AppUtil.getDataTime / getCouponData == today) is skipped. When both are done the
 * callback gets onSuccess(0, ""); a failed query gives onFail(0, message).
 */
public class HandNoticeInit {

    private HandNoticeInit() {
    }

    public static void init(final Activity activity, final ICallBack<String> callBack) {
        CommonNetworkApi.getService(CommonApi.class)
                .queryNotice(RequestMapUtils.getInstance().queryNotice())
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseResponse<JsonObject> response) {
                        Context ctx = Utils.getContext();
                        int today = AppUtil.getThisDataTime();
                        // Each flag needs both the server switch and no mark for today; e.g.
                        // notice 1 with getDataTime equal to today gives false.
                        boolean notice = isOn(response.data, "notice") && AppUtil.getDataTime(ctx) != today;
                        boolean coupon = isOn(response.data, "coupon") && AppUtil.getCouponData(ctx) != today;
                        showNotice(activity, notice, coupon, callBack);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure neither dialog is shown and the callback gets only the
                        // message.
                        callBack.onFail(0, e.getMessage());
                    }
                }));
    }

    private static void showNotice(final Activity activity, boolean notice, final boolean coupon,
                                   final ICallBack<String> callBack) {
        // A null or finishing activity cannot host a dialog, so the notice is skipped and the
        // chain moves straight to the coupon step.
        if (!notice || !canShow(activity)) {
            showCoupon(activity, coupon, callBack);
            return;
        }
        HandV3NoticeDialog dialog = new HandV3NoticeDialog(activity);
        dialog.show();
        // setListener finds the dialog's views, so it must follow show().
        dialog.setListener(new ICallBack<String>() {
            // Success and failure of the notice both move on to the coupons, so closing the notice
            // never ends the chain early.
            @Override
            public void onSuccess(int type, String data) {
                showCoupon(activity, coupon, callBack);
            }

            @Override
            public void onFail(int type, String msg) {
                showCoupon(activity, coupon, callBack);
            }
        });
    }

    private static void showCoupon(Activity activity, boolean coupon, ICallBack<String> callBack) {
        if (!coupon || !canShow(activity)) {
            // Nothing is left to show, so the chain ends here with the success result.
            callBack.onSuccess(0, "");
            return;
        }
        HandV3CouponsDialog dialog = new HandV3CouponsDialog(activity);
        dialog.show();
        // From here the coupon dialog owns the caller's callback, so its own outcome is the final
        // result; the listener is set after show() for the same reason as the notice's.
        dialog.setListener(callBack);
    }

    private static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private static boolean isOn(JsonObject data, String key) {
        if (data == null) {
            return false;
        }
        JsonElement e = data.get(key);
        // Only a JSON primitive whose string form is "1" counts: 1 and "1" switch the page on,
        // while 0, true, JsonNull or a missing key leave it off.
        return e != null && e.isJsonPrimitive() && "1".equals(e.getAsString());
    }
}
