/*
 * Reports the stages of a login by executing an SdkRequest_Login from the calling activity. Stage
 * code 1 is sent before login with an empty user id, and stage 2 is sent after channel login with
 * the channel user id.
 */
package com.meltavio.sdk.library.hmdatatrace;

import android.app.Activity;

import com.meltavio.sdk.library.common.SdkRequest_Login;
import com.meltavio.sdk.library.utils.LogUtil;

public class HmLoginTraceImpl implements IHmLoginTrace {

    private static final String TAG = "HmLoginTraceImpl";

    /**
     * volatile lets getInstance use double-checked locking.
     */
    private static volatile HmLoginTraceImpl instance = null;


    private HmLoginTraceImpl(){}

    /**
     * 获取实例
     * @return 单例
     */
    public static HmLoginTraceImpl getInstance() {
        if (instance == null) {
            synchronized (HmLoginTraceImpl.class) {
                if (instance == null) {
                    instance = new HmLoginTraceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBefore(Activity activity) {
        LogUtil.i(TAG,"登录前");
        SdkRequest_Login request = new SdkRequest_Login();
        // A new request is built and executed for each call.
        request.init(activity, 1, "").execute();
    }


    @Override
    public void onAfter(Activity activity, String channeluserid) {
        LogUtil.i(TAG,"渠道登录后");
        SdkRequest_Login request = new SdkRequest_Login();
        // channeluserid is passed as given, with no null or empty check.
        request.init(activity,2,channeluserid).execute();
    }


}
