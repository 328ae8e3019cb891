/*
 * Runs the play-time and real-name checks for the logged-in user and shows a RealNameHealthDialog
 * when they apply. query() first reports any remaining seconds saved under the user id, or else
 * sends a plain query with zero seconds, then shows the dialog to minors and to players who are
 * not real-named before passing a HealthBody to the caller. The dialog sends name and ID back
 * through realName(), which submits them and then refreshes or closes the dialog. getStatus()
 * queries again and, for a minor, starts a countdown that saves the seconds left on each tick,
 * reports them every 600 ticks, and shows a dialog when time runs out. mActivity, mDialog and the
 * timer fields are shared singleton state, and mActivity is only set by query(), so query() must
 * run before submitRealName() or a countdown uses it.
 */
package com.meltavio.sdk.v3.login.health;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.login.HealthBody;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultRemainPlayTimeBody;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.meltavio.sdk.v3.library.network.CommonNetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.observer.BaseObserver;
import com.meltavio.sdk.v3.utils.RequestMapUtils;
import com.meltavio.sdk.v3.utils.SharedPrefUtils;
import com.meltavio.sdk.v3.view.RealNameHealthDialog;

import java.util.HashMap;

public class HealthCenter implements RealNameHealthDialog.RealNameListener {

    /**
     * Created lazily by getInstance() and then shared, so the dialog and timer state carries over
     * between calls.
     */
    private static HealthCenter instance;

    /**
     * Stored by query() and later used by submitRealName() and the countdown for toasts and
     * dialogs; it stays null until query() has run.
     */
    private Activity mActivity;

    private HealthCenter() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static HealthCenter getInstance() {
        if (instance == null) {
            synchronized (HealthCenter.class) {
                if (instance == null) {
                    instance = new HealthCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 进入游戏调用接口
     *
     * @param activity
     * @param callback
     */
    public void query(final Activity activity, final ICallback<HealthBody> callback) {

        mActivity = activity;

        // Copies the remaining seconds into HealthBody.second and the real-name flag into
        // HealthBody.status before deciding whether a dialog is shown.
        final ICallback<ResultRemainPlayTimeBody> remainCallback = new ICallback<ResultRemainPlayTimeBody>() {
            @Override
            public void success(ResultRemainPlayTimeBody body) {
                HealthBody healthBody = new HealthBody();
                healthBody.second = body.getRemainPlayTime();
                healthBody.status = body.getIsRealName();

                MultiLogUtil.e("====","query RealName:"+body.getIsRealName());
                // 1 means real-named. Minors see the dialog with their remaining seconds first;
                // every real-named player gets the callback.
                if (body.getIsRealName() == 1) {
                    MultiLogUtil.e("====","query getAge:"+body.getAge());
                    // A real-named adult gets no dialog, only the callback. For example, age 16
                    // with 3600 seconds left shows the minor dialog with 3600, then calls back.
                    if (body.getAge() < 18) {
                        showHealthDialog(activity, true, false, body.getRemainPlayTime());
                        callback.success(healthBody);
                    } else {
                        callback.success(healthBody);
                    }
                } else {
                    // A player who is not real-named gets the non-minor dialog with 0 seconds, and
                    // the callback still reports success.
                    showHealthDialog(activity, false, false, 0);
                    callback.success(healthBody);
                }
            }

            @Override
            public void fail(String error) {
                MultiLogUtil.e("====","query RealName fail:" + error);
                callback.fail(error);
            }
        };

        // Seconds left that the countdown's onTick saved under the current user id. If the value
        // is above zero it is reported with status 1 before the answer is used; otherwise a query
        // is sent with 0 seconds and status 0.
        long remaPlayerTime = SharedPrefUtils.getValue(HandV3AppConfig.sUserId, Long.class);

        if (remaPlayerTime > 0) {
            report(remaPlayerTime, remainCallback);
        } else {
            queryAndReport(0, 0, remainCallback);
        }

    }

    /**
     * Holds at most one dialog. Each place that opens a new one first dismisses, cancels and
     * clears the old one.
     */
    RealNameHealthDialog mDialog;

    /**
     * The dialog receives isMinor, canBind and the seconds unchanged. Setting this object as its
     * listener routes a submitted name and ID back to realName().
     */
    public void showHealthDialog(Activity activity, boolean isMinor, boolean canBind, long remainPlayerTime) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new RealNameHealthDialog(activity, isMinor, canBind, remainPlayerTime);
        mDialog.setRealNameListener(this);
        mDialog.show();
    }

    /**
     * 查询+上报
     *
     * @param remainPlayTime
     * @param reportStatus
     * @param callback
     */
    public void queryAndReport(long remainPlayTime, int reportStatus, final ICallback<ResultRemainPlayTimeBody> callback) {
        // Sends the seconds and status in one request. On success it passes the response's data to
        // the callback, and on failure it passes the throwable's message; applySchedulers sets
        // which threads the call runs on.
        CommonNetworkApi.getService(CommonApi.class)
                .reportRemainPlayTime(RequestMapUtils.getInstance()
                        .remainPlayTime(remainPlayTime, reportStatus))
                .compose(CommonNetworkApi.getInstance()
                        .applySchedulers(
                                new BaseObserver<BaseResponse<ResultRemainPlayTimeBody>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<ResultRemainPlayTimeBody> resultRemainPlayTimeBoolResponse) {
                                        callback.success(resultRemainPlayTimeBoolResponse.data);
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        callback.fail(e.getMessage());
                                    }
                                }));
    }

    /**
     * 纯上报处理
     *
     * @param second
     */
    private void report(long second, final ICallback<ResultRemainPlayTimeBody> callback) {
        Log.e("okhttp", "report: " + "上报一次" + second);
        // A null callback is replaced by one that ignores both outcomes, so the countdown's
        // periodic report needs no handler of its own.
        if (callback != null) {
            queryAndReport(second, 1, callback);
        } else {
            queryAndReport(second, 1, new ICallback<ResultRemainPlayTimeBody>() {
                @Override
                public void success(ResultRemainPlayTimeBody body) {

                }

                @Override
                public void fail(String error) {

                }
            });
        }

    }

    /**
     * Uses mActivity for its dialog and toasts, so it relies on an earlier query() call.
     */
    public void submitRealName(String name, String idCard) {

        CommonNetworkApi.getService(CommonApi.class)
                .realName(RequestMapUtils.getInstance().realName(idCard, name))
                .compose(CommonNetworkApi.getInstance()
                        .applySchedulers(
                                new BaseObserver<BaseResponse<ResultRemaStatusBody>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<ResultRemaStatusBody> resultRemainPlayTimeBoolResponse) {
                                        // errCode 1 is handled as success and shows the success
                                        // toast. Any other code shows the server's msg instead.
                                        if (resultRemainPlayTimeBoolResponse.errCode == 1) {
                                            // A minor gets a fresh dialog with the remaining
                                            // seconds from the answer. For an adult the open
                                            // dialog is closed and cleared.
                                            if (resultRemainPlayTimeBoolResponse.data.getAge() < 18) {
                                                showHealthDialog(mActivity, true, false, resultRemainPlayTimeBoolResponse.data.getRemainPlayTime());
                                            } else {
                                                if (mDialog != null) {
                                                    mDialog.dismiss();
                                                    mDialog.cancel();
                                                    mDialog = null;
                                                }
                                            }
                                            Toast.makeText(mActivity, "实名成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mActivity, resultRemainPlayTimeBoolResponse.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }));

    }

    /**
     * Closes the dialog, then queries with 0 seconds and status 0; the timer is handled only once
     * the answer arrives.
     */
    private void reSetStatus() {
        mDialog.dismiss();
        queryAndReport(0, 0, new ICallback<ResultRemainPlayTimeBody>() {
            @Override
            public void success(ResultRemainPlayTimeBody body) {
                // Cancelling first means a repeated getStatus() replaces the running countdown
                // instead of starting a second one. It also stops the timer when the query fails.
                timerCancel();
                // Only a minor gets a countdown. An adult is left with no timer.
                if (body.getAge() < 18) {
                    showCountDown(body.getRemainPlayTime());
                }
            }

            @Override
            public void fail(String error) {
                timerCancel();
            }
        });

    }

    private CountDownTimer mCountDownTimer;
    /**
     * Counts ticks since the last periodic report. It is reset when a countdown starts, after each
     * report, and when time runs out.
     */
    long mTimer;
    long mRemainPLayerTime = 0;
    boolean isFirst;

    /**
     * 调用自带倒计时
     *
     * @param initTimer
     */
    private void showCountDown(long initTimer) {
        mRemainPLayerTime = initTimer;
        mTimer = 0;
        isFirst = true;

        // Counts down initTimer seconds with one tick a second; for example, 3600 seconds gives a
        // 3,600,000 ms timer.
        mCountDownTimer = new CountDownTimer(initTimer * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimer++;
                // Whole seconds left, rounded down. For example, 3,599,400 ms gives 3599.
                long second = millisUntilFinished / 1000;
                Log.e("okhttp", "onTick: " + second + " ,mTimer = " + mTimer);

                // Every 600th tick, about ten minutes at one tick a second, the seconds left are
                // reported with status 1 and the saved value is removed. On other ticks the value
                // is saved under the user id, so a later query() can report it.
                if (mTimer == 600) {
                    mTimer = 0;
                    Log.e("okhttp", "onTick: " + second + " ,mTimer = " + mTimer);
                    // 上报+刷新
                    report(second, null);
                    SharedPrefUtils.remove(HandV3AppConfig.sUserId);
                } else {
                    SharedPrefUtils.put(HandV3AppConfig.sUserId, second);
                }

            }

            @Override
            public void onFinish() {
                // Reports 0 seconds with status 1 when time runs out, and uses the answer to
                // choose which dialog follows.
                report(0, new ICallback<ResultRemainPlayTimeBody>() {
                    @Override
                    public void success(ResultRemainPlayTimeBody body) {
                        SharedPrefUtils.remove(HandV3AppConfig.sUserId);
                        mTimer = 0;
                        boolean canBind = false;

                        // A real-named minor gets the dialog with canBind true, and a player who
                        // is not real-named (0) gets it with canBind false. Any other case, such
                        // as a real-named adult, returns without showing a dialog.
                        int isRealName = body.getIsRealName();
                        // 弹出实名制
                        if (isRealName == 1 && body.getAge() < 18) {
                            canBind = true;
                        } else {
                            // 没有实名
                            if (isRealName == 0) {
                                if (body.getLoginWay() == 101) {
                                    body.getIsBindMobile();
                                }
                            } else {
                                return;
                            }

                        }

                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog.cancel();
                            mDialog = null;
                        }
                        mDialog = new RealNameHealthDialog(mActivity, false, canBind, 0);
                        mDialog.setRealNameListener(HealthCenter.this);
                        mDialog.show();
                    }

                    @Override
                    public void fail(String error) {
                        // 网络出错
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog.cancel();
                            mDialog = null;
                        }
                        // When the final report fails, a non-minor dialog with canBind true and 0
                        // seconds replaces any open one.
                        mDialog = new RealNameHealthDialog(mActivity, false, true, 0);
                        mDialog.show();
                    }
                });

            }
        };

        mCountDownTimer.start();
    }


    private void getVerification(String phone) {
        HashMap<String, String> params = RequestMapUtils.getInstance().getVificationParams(phone, "1");
        CommonNetworkApi.getService(CommonApi.class).getVerificationCode(params)
                .compose(CommonNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        Toast.makeText(GameApplication.getContext(), "发送短信成功，请注意查收", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Toast.makeText(GameApplication.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));

    }

    /**
     * Does nothing when no countdown exists. Clearing the field lets a later check see that no
     * timer is running.
     */
    public void timerCancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Public entry that closes the dialog and queries again, starting a countdown for a minor.
     */
    public void getStatus() {
        reSetStatus();
    }


    /**
     * Called by the dialog with what the player entered, and forwarded unchanged to the real-name
     * request.
     */
    @Override
    public void realName(String name, String idcard) {
        submitRealName(name, idcard);
    }
}
