/*
 * Forwards app lifecycle, registration, login and payment events to several attribution SDKs
 * (QiLinTrans, BaiduAction, GDTAction, AppLog, TurboAgent, GismSDK); each is used only when its id
 * or key from CacheHandler is non-empty. init(Application) must run first, because it stores the
 * context that initKs and the AppLog flag reads rely on, and it runs GismSDK.init before sdkInit
 * calls GismSDK.onLaunchApp. After that, setUserAction and setActivityAction map integer operation
 * codes to private handlers, which check the same CacheHandler values again before each report.
 */
package com.meltavio.sdk.library.data.event;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.storage.CacheHandler;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.ConfigController;
import com.meltavio.sdk.library.utils.LogUtil;
import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class AppUserActionMaster {
    private static final String TAG = "AppUserActionMaster";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile AppUserActionMaster instance = null;
    /**
     * Application context taken from the first init call; it stays null until then, so initKs and
     * the AppUtil flag reads need init to have run.
     */
    private Context context;
    /**
     * Set once TurboAgent has been initialized, so repeated sdkInit calls neither re-init it nor
     * report onAppActive again.
     */
    private boolean isInitKs = false;


    private AppUserActionMaster(){}

    /**
     * 获取实例
     * @return 单例
     */
    public static AppUserActionMaster getInstance() {
        if (instance == null) {
            synchronized (AppUserActionMaster.class) {
                if (instance == null) {
                    instance = new AppUserActionMaster();
                }
            }
        }
        return instance;
    }

    /**
     *  初始化
     */
    public AppUserActionMaster init(Application application) {
        // Only the first application's context is kept, but the SDK setup below runs again on
        // every init call.
        if(context==null){
            context=application.getApplicationContext();
        }

        //爱奇艺数据上报初始化
        if(!TextUtils.isEmpty(CacheHandler.getInstance().getAiqiyiAppid())){
            LogUtil.i(TAG,"--"+CacheHandler.getInstance().getAiqiyiAppid());
            QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG,false,"");
            QiLinTrans.init(context,CacheHandler.getInstance().getAiqiyiAppid());
        }

        //百度
        baiduInit(context);
        //广点通数据上报sdk
        initGdt();
        //阿里汇川初始化
        initAliHuichuan(application);


        // Returns the singleton so callers can chain further calls.
        return instance;
    }

    /**
     * 初始化sdk上报数据sdk
     */
    public void sdkInit(Context applicationcontext) {
        // Order matters: AppLog init records the flag that later register and pay reports read,
        // and onLaunchApp assumes GismSDK.init already ran in init.
        Log.e(TAG, "master sdkInit");
        //头条上报数据sdk
        initDataRecord_jrtt2(applicationcontext);
        //快手sdk
        initKs();

        // 阿里汇川启动初始化
        onLaunchApp();
    }

    /**
     * 广点通
     */
    private void initGdt() {
        // The GDT secret key is the on switch here and in actionRegister and actionPay; the action
        // set id and channel are not checked.
        if (!TextUtils.isEmpty(CacheHandler.getInstance().getGdtAppSecretKey())) {
            Log.e(TAG, "-启用广点通数据上报-");
            GDTAction.init(context, CacheHandler.getInstance().getGdtUserActionSetID(), CacheHandler.getInstance().getGdtAppSecretKey(),CacheHandler.getInstance().getGdtChannelId());
            GDTAction.logAction("START_APP");//行为上报 启动应用
        }
    }


    /**
     * 初始化头条sdk 上报数据sdk
     * @param context
     */
    private void initDataRecord_jrtt2(Context context) {
        // Stores 0 or 1 through AppUtil; actionRegister and actionPay read it back, so AppLog
        // events are only sent when an app id existed at sdkInit time.
        if(TextUtils.isEmpty(AppUtil.getJrttAppid(context))){
            AppUtil.setIsOpenJrttData(context, 0);
        }else {

            AppUtil.setIsOpenJrttData(context, 1);

            InitConfig config = new InitConfig(AppUtil.getJrttAppid(context), "your_channel");
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(true);
            AppLog.init(context, config);

            LogUtil.i("jrtt","appid="+AppUtil.getJrttAppid(context));

        }

    }


    /**
     * 快手sdk
     */
    private void initKs() {
        // Later event reports check only the app id, not isInitKs, so they can reach TurboAgent
        // even if this init never ran.
        if (!isInitKs && !TextUtils.isEmpty(CacheHandler.getInstance().getKuaishouAppid())) {
            Log.e(TAG, "-快手初始化数据上报-");
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(CacheHandler.getInstance().getKuaishouAppid()) // 设置 appID
                    .setAppName(CacheHandler.getInstance().getKuaishouAppName()) // 设置应用名
                    .setAppChannel(CacheHandler.getInstance().getKuaishouAppChannel()) // 设置渠道名
                    .setEnableDebug(true)
                    .build());
            TurboAgent.onAppActive();
            isInitKs = true;
        }
    }



    /**
     * 阿里汇川启动
     */
    private void onLaunchApp(){

        if (!TextUtils.isEmpty(CacheHandler.getInstance().getGismAppId())){
            Log.i(TAG,"阿里汇川初始化启动");
            GismSDK.onLaunchApp();
        }

    }

    /**
     * 阿里汇川初始化
     */
    private void initAliHuichuan(Application application){

        MultiLogUtil.i(TAG, "阿里汇川初始化 appid=" + CacheHandler.getInstance().getGismAppId());

        if (!TextUtils.isEmpty(CacheHandler.getInstance().getGismAppId())){
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID(CacheHandler.getInstance().getGismAppId()) // appID
                    .appName(CacheHandler.getInstance().getGismAppName()) // 应用名称
                    .appChannel(CacheHandler.getInstance().getGismAppChannel()) // 应用渠道
                    .build());
        }

    }


    /**
     * 用户行为
     * @param operationType
     * @param data
     */
    public void setUserAction(int operationType, HashMap<String, String> data) {
        // The checks are independent ifs; any code other than 11, 12 or 13 is ignored.
        Log.e(TAG, "setUserAction: "+operationType );

        //注册
        if (operationType == 11) {
            actionRegister(data);
        }
        //登录
        if (operationType == 12) {
            actionLogin(data);
        }
        //支付
        if (operationType == 13) {
            // Only payment is guarded: a parse failure in actionPay is printed and all payment
            // reports are skipped, while exceptions from register or login reach the caller.
            try {
                actionPay(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public void setActivityAction(Activity activity, int operationType, HashMap<String, String> data) {
        // 113 only logs, 111 and 112 read the AppLog flag, and other codes do nothing.
        if (operationType == 113) {
            // 进入onCreate 监听的事件
            actionOnCreate(activity, data);
        }
        if (operationType == 111) {
            // 进入onResume 监听的事件
            actionOnResume(activity, data);
        }
        if (operationType == 112) {
            // 进入onPause 监听的事件
            actionOnPause(activity, data);
        }
    }


    /**
     * 注册 method;is_success;userid
     * @param data
     */
    private void actionRegister(HashMap<String, String> data) {
        String userid = data.get("userid");
        String method = data.get("method");
        // True only when is_success is exactly "1"; a missing value, "true" or "0" all give false.
        Boolean is_success = false;
        if ("1".equals(data.get("is_success"))) {
            is_success = true;
        }
        int isOpenJrttData = AppUtil.getIsOpenJrttData(context);
        //在需要的地方增加事件上报方法
        if (isOpenJrttData == 1) {
            GameReportHelper.onEventRegister(method, is_success);
        }

        //爱奇艺
        if(!TextUtils.isEmpty(CacheHandler.getInstance().getAiqiyiAppid())){
            QiLinTrans.uploadTrans("register");

        }

        //广点通
        if (!TextUtils.isEmpty(CacheHandler.getInstance().getGdtAppSecretKey())) {
            ActionUtils.onRegister(method, is_success);
        }

        //快手
        if (!TextUtils.isEmpty(CacheHandler.getInstance().getKuaishouAppid())) {
            TurboAgent.onRegister();

        }

        //百度
        if(!TextUtils.isEmpty(CacheHandler.getInstance().getBaiduAppId())){
            // The JSON copies every map entry, so Baidu receives all fields the caller put in
            // data.
            baiduAction("REGISTER",new JSONObject(data));
        }

        //阿里汇川上报
        if (!TextUtils.isEmpty(CacheHandler.getInstance().getGismAppId())){
            MultiLogUtil.i(TAG,"上报阿里汇川注册:"+method);
            // Gism always receives a successful registration, whatever is_success holds.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(method)
                    .build());
        }


    }

    /**
     * 登录
     * @param data
     */
    private void actionLogin(HashMap<String, String> data) {

        // Login is reported only to Baidu.
        if(!TextUtils.isEmpty(CacheHandler.getInstance().getBaiduAppId())){
            baiduAction("LOGIN",new JSONObject(data));
        }

    }

    /**
     * 支付上报 content_id,content_type,content_name,is_vip,content_num,pay_amount,pay_channel,pay_currency
     * @param data
     */
    private void actionPay(HashMap<String, String> data) throws Exception{
        MultiLogUtil.i(TAG,"执行支付上报数据");

        String content_id = data.get("content_id");
        String content_type = data.get("content_type");
        String content_name = data.get("content_name");
        // A missing or non-integer content_num throws NumberFormatException, which setUserAction
        // catches, so nothing below is sent.
        int content_num = Integer.parseInt(data.get("content_num"));
        String pay_channel = data.get("pay_channel");
        String pay_currency = data.get("pay_currency");
        // Truncates toward zero, so "12.99" becomes 12; the AppLog, GDT, TurboAgent and Gism
        // reports all use this whole number.
        int pay_amount = (int)Double.parseDouble(data.get("pay_amount"));
        int isOpenJrttData = AppUtil.getIsOpenJrttData(context);

        //投放日常所使用的货币符号(如¥，￥)
        String currencyType = "¥";



        // AppLog and QiLinTrans purchases are sent only when ConfigController.PAY_PAYTYPE is 0,
        // and AppLog gets the fixed ¥ symbol instead of pay_currency.
        if (isOpenJrttData == 1&&ConfigController.PAY_PAYTYPE==0) {
            MultiLogUtil.i(TAG,"执行上报头条数据");
            GameReportHelper.onEventPurchase(content_type, content_name, content_id, content_num, pay_channel, currencyType,true, pay_amount);
        }


        //爱奇艺
        if(!TextUtils.isEmpty(CacheHandler.getInstance().getAiqiyiAppid())&&ConfigController.PAY_PAYTYPE==0){

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("money",pay_amount);
            QiLinTrans.uploadTrans("purchase");
        }



        if (!TextUtils.isEmpty(CacheHandler.getInstance().getGdtAppSecretKey())) {
            // Works from the truncated amount, so "12.99" gives 12 * 100 = 1200, not 1299.
            int outTMoney = (pay_amount*100);
            //广点通金额单位为分，需乘以100
            Log.i(TAG,"执行上报广点通金额:"+outTMoney);
            ActionUtils.onPurchase(content_type, content_name, content_id, content_num, pay_channel, pay_currency, outTMoney, true);
        }


        if (!TextUtils.isEmpty(CacheHandler.getInstance().getKuaishouAppid())) {
            MultiLogUtil.i(TAG,"执行上报快手数据");
            TurboAgent.onPay(pay_amount);
        }


        if(!TextUtils.isEmpty(CacheHandler.getInstance().getBaiduAppId())){
            JSONObject jo = new JSONObject(data);
            // Baidu's amount comes from the original string, so cents are kept: "12.99" gives
            // 1299.
            jo.put("purchase_money",changeY2F(Double.valueOf(data.get("pay_amount"))));
            baiduAction("PURCHASE",jo);
        }


        //阿里汇川支付
        if (!TextUtils.isEmpty(CacheHandler.getInstance().getGismAppId())){
            MultiLogUtil.i(TAG,"执行上报阿里汇川支付:"+pay_amount);
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(pay_amount)
                    .build());
        }

    }


    /**
     * activity onCreate
     * @param data
     */
    private void actionOnCreate(Activity activity, HashMap<String, String> data){
        Log.i(TAG,"OnCreate");
    }



    /**
     * activity onResume
     * @param data
     */
    private void actionOnResume(Activity activity, HashMap<String, String> data){
        Log.i(TAG,"OnResume");


        AppUtil.getIsOpenJrttData(activity);
    }


    /**
     * activity onPause
     * @param data
     */
    private void actionOnPause(Activity activity, HashMap<String, String> data){
        AppUtil.getIsOpenJrttData(activity);
    }



    /**
     * 百度数据上报
     * @param applicationContext
     */
    public void baiduInit(Context applicationContext) {
        Log.e("baidu_action", "baiduInit1");
        if (!TextUtils.isEmpty(CacheHandler.getInstance().getBaiduAppId())) {
            // Long.valueOf throws NumberFormatException when the Baidu app id is not numeric, and
            // that exception leaves init.
            BaiduAction.init(applicationContext, Long.valueOf(CacheHandler.getInstance().getBaiduAppId()), CacheHandler.getInstance().getBaiduAppKey());
            BaiduAction.setPrintLog(false);
            Log.e("baidu_action", "baiduInit: ");


        }
    }

    /**
     * 百度获取是否允许出现ID
     */

    private boolean mIsSubmitPermissions = false;

    /**
     * Sends a fixed result (READ_PHONE_STATE granted, request code 1024) and privacy status 1;
     * baiduAction calls it at most once per instance.
     */
    private void baiduPermissions() {
        //向百度上报权限结果
        BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        //设置隐私状态
        BaiduAction.setPrivacyStatus(1);
        Log.e("baidu_action", "baiduPermissions: ");
    }

    private int changeY2F(Double amountY) {
        // Formats to two decimals, parses back, multiplies by 100 and rounds: 12.99 gives "12.99",
        // then 1299; 0.5 gives ".50" (the pattern has no leading zero), then 50.
        return (int)Math.round(Double.valueOf(new DecimalFormat("#.00").format(amountY)) * 100);
    }
    /**
     * 百度数据上报
     *
     * @param actionType 行为类型
     * @param jo         扩展使用，可不传
     */
    private void baiduAction(String actionType, JSONObject jo) {

        //判断是否已上报权限
        if (!mIsSubmitPermissions) {
            // The permission result is sent before the first Baidu action, and the flag is set
            // only after that call returns.
            baiduPermissions();
            mIsSubmitPermissions = true;
        }
        //在需要的地方增加事件上报方法
        Log.e("baidu_action", "baiduAction: actionType:"+actionType+".jo:"+jo );
        // jo may be null.
        BaiduAction.logAction(actionType, jo);
    }





}
