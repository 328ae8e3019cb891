/*
 * Connects a Cocos game's JavaScript layer to a native game SDK on Android. A lazily created
 * singleton holds the activity, the publish channel, the logged-in user id and an init flag.
 * `init` must run first, because most entry points read `shared().activity`. JS-facing static
 * methods move SDK calls onto the UI thread, and their callbacks report back by evaluating
 * `gjsf.all(name, isError, ...)` on the game thread. The host activity forwards its lifecycle
 * events through the instance methods.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.meltavio.mutisdk.library.game.SdkHandler;
import com.meltavio.mutisdk.library.game.SdkResultCallBack;
import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.base.ICallback;
import com.meltavio.sdk.v3.bean.result.ResultRemainPlayTimeBody;
import com.meltavio.sdk.v3.login.health.HealthCenter;

import java.util.HashMap;

public final class JsFunction {

    /**
     * Passed unchanged, together with `APP_KEY`, as the credentials for `gameInit`.
     */
    private static final String APP_ID = "YOUR_APP_ID";//请更新此处AppId
    private static final String APP_KEY = "YOUR_APP_KEY";//请更新此处AppKey

    /**
     * The holder class is initialized on the first call to `shared()`, so the single instance is
     * created once and only when needed, without explicit locking.
     */
    private static class JsFunctionInstance {
        private static final JsFunction mInstance = new JsFunction();
    }

    public static JsFunction shared() {
        return JsFunctionInstance.mInstance;
    }

    /**
     * Set by `init`; nearly every other method dereferences it, so calling them before `init`
     * throws `NullPointerException`.
     */
    private Activity activity = null;
    /**
     * Written on successful login from the result bundle's "userid" entry.
     */
    private String SDK_USERID = null;
    /**
     * Read once in `init` from the SDK's publish channel and returned by `getSDKType`; it stays
     * null until `init` runs.
     */
    private String ChannelID = null;

    /**
     * Becomes true only in the `gameInit` success callback and is never reset; a failed init
     * leaves it false.
     */
    private boolean bSdkInited = false;

    /**
     * Stores the activity, reads the channel, then starts SDK initialization. Success sets the
     * flag, binds the account listeners and sends 'onstart' to JS. Failure only shows the SDK's
     * error text as a toast, and nothing is sent to JS.
     */
    public void init(final Activity activity) {
        this.activity = activity;

        ChannelID = SdkHandler.getInstance().getGamePublishChannel(activity);
        //游戏第一步，游戏初始化
        SdkHandler.getInstance().gameInit(activity, APP_ID, APP_KEY, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                shared().bSdkInited = true;
                // Listeners are bound only after a successful init, so account events are not
                // registered when initialization fails.
                shared().bindListener();
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // The typeof guard stops this from throwing when the JS global `gjsf` is
                        // not yet defined at the moment init completes.
                        CocosJavascriptJavaBridge.evalString(
                            "typeof gjsf !== 'undefined' && gjsf.all('onstart',false)"
                        );
                    }
                });
            }
            @Override
            public void onFailture(int errCode, String errMsg) {
                Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Both the logout and the switch-account success callbacks send the same 'backToLogin' event,
     * so JS handles them the same way. Failures only show a toast and send nothing to JS.
     */
    private void bindListener(){
        //游戏第二步，绑定登录账户注销消息监听
        SdkHandler.getInstance().setBackToGameLoginListener(activity, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the onstart call, there is no typeof guard here, so `gjsf` must
                        // already be defined when this event fires.
                        CocosJavascriptJavaBridge.evalString("gjsf.all('backToLogin',false)");
                    }
                });
            }

            @Override
            public void onFailture(int errCode, String errMsg) {
                Toast.makeText(activity, "注销失败", Toast.LENGTH_LONG).show();
            }
        });
        //游戏第三步，绑定切换账号消息监听
        SdkHandler.getInstance().setSwitchAccountListener(activity, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("gjsf.all('backToLogin',false)");
                    }
                });
            }

            @Override
            public void onFailture(int errCode, String errMsg) {
                Toast.makeText(activity, "切换账号失败", Toast.LENGTH_LONG).show();
            }
        });
    }
    //以下方法供游戏主Activity调用
    public void onStart() {
        // Each lifecycle method below passes the stored activity straight to the SDK and depends
        // on `init` having set it.
        SdkHandler.getInstance().onStart(activity);
    }

    public void onRestart() {
        SdkHandler.getInstance().onRestart(activity);
    }

    public void onResume() {
        SdkHandler.getInstance().onResume(activity);
    }

    public void onPause() {
        SdkHandler.getInstance().onPause(activity);
    }

    public void onStop() {
        SdkHandler.getInstance().onStop(activity);
    }

    public void onDestroy() {
        SdkHandler.getInstance().onDestroy(activity);
    }

    /**
     * Package-private, so only classes in `com.cocos.game` can forward activity results to the
     * SDK.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        SdkHandler.getInstance().onNewIntent(activity, intent);
    }

    public void onLowMemory() {
    }
    /**
     * Shows the SDK exit dialog instead of finishing right away. Only its success callback
     * finishes the activity; a failure or cancel leaves the game running.
     */
    public void onBackPressed() {
        SdkHandler.getInstance().showExitDialog(activity, new SdkResultCallBack() {
            @Override
            public void onSuccess(Bundle bundle) {
                activity.finish();
            }
            @Override
            public void onFailture(int errCode, String errMsg) {
            }
        });
    }

    public static String getDeviceID() {
        // Resolved through the stored activity, so this fails if `init` has not run.
        return AppUtil.getDeviceId(shared().activity);
    }
    public static boolean isStart() {
        // Lets JS poll whether SDK initialization has succeeded.
        return shared().bSdkInited;
    }
    //游戏第四步，用户登录
    static void gameLogin(final String selectType, final String jsMethodName) {
        // JS calls land here off the UI thread; the SDK call is posted to the UI thread, and
        // results go back through `runOnGameThread`. `selectType` must be a decimal integer
        // string, or `Integer.parseInt` throws `NumberFormatException` inside this runnable.
        shared().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkHandler.getInstance().gameLogin(shared().activity, Integer.parseInt(selectType), new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        shared().SDK_USERID = bundle.getString("userid");
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success sends isError=false followed by 1 and two name/value
                                // pairs. For example, with jsMethodName "login", userid "42" and
                                // token "abc" the script is
                                // `gjsf.all('login',false,1,'userid','42','token','abc');`. Values
                                // are spliced between single quotes as they are.
                                CocosJavascriptJavaBridge.evalString(
                                    "gjsf.all('" + jsMethodName + "',false,1,'userid','" + bundle.getString("userid") + "','token','" + bundle.getString("token") + "');"
                                );
                            }
                        });
                    }
                    @Override
                    public void onFailture(int errCode, String errMsg) {
                        // A failure both shows the error text and reports isError=true to JS with
                        // no further arguments.
                        Toast.makeText(shared().activity, errMsg, Toast.LENGTH_LONG).show();
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('" + jsMethodName + "',true)");
                            }
                        });
                    }
                });
            }
        });
    }
    //游戏第五步，切换账号
    static void gameLogout(final String jsMethodName) {
        // Calls the SDK's `changeAcount` and reports only the outcome to JS: false on success,
        // true on failure.
        shared().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkHandler.getInstance().changeAcount(shared().activity, new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('" + jsMethodName + "',false)");
                            }
                        });
                    }
                    @Override
                    public void onFailture(int errCode, String errMsg) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('" + jsMethodName + "',true)");
                            }
                        });
                    }
                });
            }
        });
    }
    //游戏分享,cb显示的分享是否成功
    static void gameShare(final String title, final String description, final String webPageUrl, final String iconPath, final String jsMethodName) {
        shared().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The three leading integers and the "ic_launcher" string are fixed here; only
                // title, description, URL and icon path come from JS. Success reports false and
                // failure reports true.
                SdkHandler.getInstance().gameShare(1,0,0,shared().activity,title,description,webPageUrl,"ic_launcher",iconPath,new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('" + jsMethodName + "',false)");
                            }
                        });
                    }
                    @Override
                    public void onFailture(int errCode, String errMsg) {
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('" + jsMethodName + "',true)");
                            }
                        });
                    }
                });
            }
        });
    }

    static void pay(final String goodsId, final String money,
                    final String goodsName,final String obId,
                    final String roleId,final String serverId,
                    final String jsMethodName) {
        // The SDK call runs on the UI thread. `money` is parsed as a double, so "6.00" becomes
        // 6.0, while a non-numeric string throws `NumberFormatException` before the SDK is
        // reached. The two trailing zeros passed to `gamePay` are fixed.
        shared().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkHandler.getInstance().gamePay(shared().activity, goodsId, goodsName, Double.parseDouble(money), obId, roleId,serverId,0,0, new SdkResultCallBack() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        MultiLogUtil.i("PayLog", "支付成功");
                        // JS is notified before the toast is attempted, so the result reaches the
                        // game even if showing the toast throws.
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('" + jsMethodName + "',false)");
                            }
                        });
                        // Toast.makeText needs a Looper on the calling thread. If the callback
                        // arrives on a thread without one it throws, and the catch below shows
                        // the toast on the main thread instead.
                        try {
                            Toast.makeText(shared().activity, "支付成功", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            shared().activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(shared().activity, "支付成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailture(int errCode, final String errMsg) {
                        // The SDK's error message is logged and appended to the toast text, but JS
                        // receives only isError=true.
                        MultiLogUtil.i("PayLog", "支付失败" + errMsg);
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('" + jsMethodName + "',true)");
                            }
                        });
                        // Same fallback as the success path: if the toast throws on the callback
                        // thread, it is retried on the UI thread.
                        try {
                            Toast.makeText(shared().activity, "支付失败" + errMsg, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            shared().activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(shared().activity, "支付失败" + errMsg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
    //上传角色数据
    static void submitRoleInfo(String type, String roleid, String rolename, String rolelevel, String rolectime, String zoneid, String zonename){
        // Runs on the calling thread only until the map is built. The seven values are stored
        // under fixed keys, and a null argument is stored as a null value because `HashMap`
        // accepts nulls.
        Log.i("SdkHandler", "submitRoleInfo");
        HashMap<String,String> roleInfo = new HashMap<>();
        roleInfo.put("type", type);
        roleInfo.put("roleid", roleid);
        roleInfo.put("rolename", rolename);
        roleInfo.put("rolelevel", rolelevel);
        roleInfo.put("rolectime", rolectime);
        roleInfo.put("zoneid", zoneid);
        roleInfo.put("zonename", zonename);


        // The SDK call is posted to a Handler on the main Looper.
        new Handler(Looper.getMainLooper()).post(new HMRunnable(roleInfo));
    }

    //打开网址
    public static void openUrl(String url){
        // Unlike most entry points, this runs on the caller's thread without `runOnUiThread`.
        // `startActivity` throws `ActivityNotFoundException` when no installed app handles the
        // URI.
        Uri content_url = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
        shared().activity.startActivity(intent);
    }
    //复制到剪贴版
    public static void clipBoard(final String str){
        // Runs on the UI thread so the toast and the clipboard service are used from the main
        // thread. The clip is stored as plain text under the label "Label".
        shared().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager)shared().activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", str);
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(shared().activity, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取剩余游戏时间
    public static void leftTime(){
        // Queries the SDK health service with fixed arguments 0L and 0. Success passes the
        // remaining time to JS as a bare number, so a value of 3600 becomes
        // `gjsf.all('leftTime',false,3600)`. Failure sends `gjsf.all('leftTime',true,0)`.
        shared().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HealthCenter.getInstance().queryAndReport(0L, 0, new ICallback<ResultRemainPlayTimeBody>() {
                    @Override
                    public void success(final ResultRemainPlayTimeBody resultRemainPlayTimeBody) {
                        // Read inside the callback and copied into a final local so the
                        // game-thread runnable can capture it.
                        final long leftTimes = resultRemainPlayTimeBody.getRemainPlayTime();
                        Log.i("LeftTime","查询："+leftTimes);
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('leftTime',false,"+leftTimes+")");
                            }
                        });
                    }

                    @Override
                    public void fail(String ret_msg) {
                        Log.e("LeftTime","查询fail："+ret_msg);
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString("gjsf.all('leftTime',true,0)");
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Read from the installed app through `AppUtil`; it is a separate lookup from the `APP_ID`
     * constant passed to `gameInit`.
     */
    public static String getAppId(){return AppUtil.getAppid(shared().activity);}

    public static String getGameID(){
        // A fixed value that is independent of the SDK and the package.
        return "1";
    }

    public static String getSDKType(){
        return shared().ChannelID;
    }
    //获取android版本
    public static String getAndroidVersion(){
        // Returns the user-visible OS release string, not the API level number.
        return Build.VERSION.RELEASE;
    }
    //获取游戏的版本号
    public static String getVersionCode() {
        // Returns the integer `versionCode` as a string, for example 12 becomes "12". If the
        // package lookup throws `NameNotFoundException`, the trace is printed and the empty string
        // is returned.
        String verstionCode = "";
        PackageManager packageManager = shared().activity.getPackageManager();
        String packageName = shared().activity.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            verstionCode = String.valueOf(packageInfo.versionCode);
        }
        return verstionCode;
    }

    /**
     * Wraps the role map so it can be posted to the main-Looper Handler in submitRoleInfo.
     */
    static class HMRunnable implements Runnable{
        /**
         * Raw `HashMap` type; it holds the map built in `submitRoleInfo`, which is not used after
         * being posted.
         */
        HashMap hashMap;

        HMRunnable(HashMap map){
            this.hashMap = map;
        }

        @Override
        public void run() {
            // Runs on the main Looper thread because `submitRoleInfo` posts this runnable through
            // a main-Looper `Handler`.
            SdkHandler.getInstance().submitRoleInfo(hashMap);
        }
    }
}
