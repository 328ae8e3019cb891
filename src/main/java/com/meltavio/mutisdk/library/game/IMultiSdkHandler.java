/*
 * Contract of the multi-SDK layer that SdkHandler forwards to. It has game calls with a result
 * callback, Activity lifecycle hooks and a channel-name query. gameInit here carries the appId and
 * appKey that MultiSdkInterfaceUtil keeps.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * The calls of the multi-SDK layer (implemented by MultiSdkHandler).
 */
public interface IMultiSdkHandler {

    void gameInit(Activity activity, String appId, String appKey, SdkResultCallBack sdkResultCallBack);

    void gameLogin(Activity activity, int loginAutoType, SdkResultCallBack sdkResultCallBack);

    void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    /**
     * The spelling changeAcount is part of the contract; SdkHandler calls it by this name, so both
     * sides must keep it.
     */
    void changeAcount(Activity activity, SdkResultCallBack sdkResultCallBack);

    void gamePay(Activity activity, String goodId, String goodName, double money, String ext, String roleId,
                 String roleName, int zoneId, int noLogin, SdkResultCallBack sdkResultCallBack);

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

    void submitRoleInfo(HashMap roleInfoMap);

    /**
     * The only method here that hands back a value directly rather than through SdkResultCallBack.
     */
    String getGamePublishChannel(Activity activity);

    void goToForum(Activity activity, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack);

    void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack);

    void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack);

    void goToMarket(Activity activity, String pkg, SdkResultCallBack sdkResultCallBack);
}
