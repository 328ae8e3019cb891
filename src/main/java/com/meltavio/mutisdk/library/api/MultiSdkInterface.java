/*
 * Contract for the SDK below the multi-SDK layer. It covers game calls (init, login, account
 * switch, ID-card entry, pay, share, forum, exit dialog) that report through SdkResultCallBack,
 * and Activity lifecycle hooks that take the Activity. Unlike IMultiSdkHandler.gameInit, gameInit
 * here takes no Activity, appId or appKey; MultiSdkInterfaceUtil keeps those.
 */
package com.meltavio.mutisdk.library.api;

import android.app.Activity;
import android.content.Intent;

import com.meltavio.mutisdk.library.game.SdkResultCallBack;

import java.util.HashMap;

/**
 * The SDK under the multi-SDK layer, as MultiSdkHandler calls it (implemented by HandV3Sdk).
 */
public interface MultiSdkInterface {

    void gameInit(SdkResultCallBack sdkResultCallBack);

    void gameLogin(Activity activity, int loginAutoType, SdkResultCallBack sdkResultCallBack);

    void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> params, SdkResultCallBack sdkResultCallBack);

    void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void changeAccount(Activity activity, SdkResultCallBack sdkResultCallBack);

    /**
     * The parameters after exra are named serverId, sname, payType and isLogin here, but the same
     * positions in IMultiSdkHandler.gamePay are roleId, roleName, zoneId and noLogin; the code
     * that passes one to the other decides how they map.
     */
    void gamePay(Activity activity, String goodId, String goodName, double payMoney, String exra, String serverId,
                 String sname, int payType, int isLogin, SdkResultCallBack sdkResultCallBack);

    void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title,
                   String description, String webPageUrl, String shareName, String sharePicPath,
                   SdkResultCallBack sdkResultCallBack);

    /**
     * A raw HashMap: neither key nor value types are checked at compile time.
     */
    void submitRoleInfo(HashMap params);

    void goToForum(Activity activity, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack);

    void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack);
}
