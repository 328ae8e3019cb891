/*
 * Single entry object for the game. Every method except gameInit passes its arguments unchanged to
 * the same-named method of MultiSdkHandler.getInstance(). gameInit first reads the stored consent,
 * then either starts the SDK at once through SdkPrivacy.sdkCreate or shows the consent dialog
 * through SdkPrivacy.showPrivact, with the same Activity, keys and callback. gameShare is the one
 * forward that changes the call, by adding an empty extra map.
 */
package com.meltavio.mutisdk.library.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The facade the game calls. gameInit passes the privacy gate; everything else goes to
 * MultiSdkHandler.
 */
public class SdkHandler {

    private static volatile SdkHandler instance;

    private SdkHandler() {}

    /**
     * Double-checked locking: the volatile field guarantees that other threads see a fully built
     * object. The second null check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static SdkHandler getInstance() {
        if (instance == null) {
            synchronized (SdkHandler.class) {
                if (instance == null) {
                    instance = new SdkHandler();
                }
            }
        }
        return instance;
    }

    /**
     * With consent stored ("isPrivacy" / "isagreement" == "yes") the SDK starts at once, else the
     * consent dialog is shown first.
     */
    public void gameInit(Activity activity, String appId, String appKey, SdkResultCallBack sdkResultCallBack) {
        // Consent lives in the SharedPreferences file "isPrivacy" under key "isagreement". Only
        // the exact string "yes" skips the dialog; a missing key (read as "") or any other value,
        // such as "YES", shows it.
        SharedPreferences sp = activity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE);
        if ("yes".equals(sp.getString("isagreement", ""))) {
            SdkPrivacy.getInstance().sdkCreate(activity, appId, appKey, sdkResultCallBack);
        } else {
            SdkPrivacy.getInstance().showPrivact(activity, appId, appKey, sdkResultCallBack);
        }
    }

    /**
     * The only forward here that returns a value; it returns whatever MultiSdkHandler gives, null
     * included.
     */
    public String getGamePublishChannel(Activity activity) {
        return MultiSdkHandler.getInstance().getGamePublishChannel(activity);
    }

    public void gameLogin(Activity activity, int loginAutoType, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().gameLogin(activity, loginAutoType, sdkResultCallBack);
    }

    public void changeAcount(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().changeAcount(activity, sdkResultCallBack);
    }

    public void gamePay(Activity activity, String goodId, String goodName, double money, String ext, String roleId,
                        String roleName, int zoneId, int noLogin, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().gamePay(activity, goodId, goodName, money, ext, roleId, roleName, zoneId,
                noLogin, sdkResultCallBack);
    }

    public void submitRoleInfo(HashMap roleInfoMap) {
        MultiSdkHandler.getInstance().submitRoleInfo(roleInfoMap);
    }

    public void setBackToGameLoginListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().setBackToGameLoginListener(activity, sdkResultCallBack);
    }

    public void setSwitchAccountListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().setSwitchAccountListener(activity, sdkResultCallBack);
    }

    public void showExitDialog(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().showExitDialog(activity, sdkResultCallBack);
    }

    /**
     * Sharing goes to MultiSdkHandler's overload with extraMap (its 10-argument one does nothing).
     */
    public void gameShare(int isShareBySdk, int shareScene, int shareType, Activity activity, String title,
                          String description, String webPageUrl, String shareName, String sharePicPath,
                          SdkResultCallBack sdkResultCallBack) {
        // A new empty HashMap is made for each call, so the callee gets no extra fields and
        // anything it puts into the map is dropped afterwards.
        MultiSdkHandler.getInstance().gameShare(isShareBySdk, shareScene, shareType, activity, title, description,
                webPageUrl, shareName, sharePicPath, new HashMap<String, String>(), sdkResultCallBack);
    }

    public void onStart(Activity activity) {
        MultiSdkHandler.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        MultiSdkHandler.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        MultiSdkHandler.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        MultiSdkHandler.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        MultiSdkHandler.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        MultiSdkHandler.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MultiSdkHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        MultiSdkHandler.getInstance().onNewIntent(activity, intent);
    }

    public void gameLogger(String nameSdk, String msg) {
        MultiSdkHandler.getInstance().gameLogger(nameSdk, msg);
    }

    public void goToForum(Activity activity, HashMap<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().goToForum(activity, extraMap, sdkResultCallBack);
    }

    public void setUserIdCardListener(Activity activity, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().setUserIdCardListener(activity, sdkResultCallBack);
    }

    public void goToUserIdCardInputDialog(Activity activity, HashMap<String, String> extraMap,
                                          SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().goToUserIdCardInputDialog(activity, extraMap, sdkResultCallBack);
    }

    public void goToMarket(Activity activity, String pkg, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().goToMarket(activity, pkg, sdkResultCallBack);
    }

    public void setPayOrderListener(Activity activity, Map<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().setPayOrderListener(activity, extraMap, sdkResultCallBack);
    }

    public void queryPayOrder(Activity activity, Map<String, String> extraMap, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().queryPayOrder(activity, extraMap, sdkResultCallBack);
    }

    /**
     * loginType is an Integer, like SdkGameParam's constants, and reaches MultiSdkHandler
     * unchanged, null included.
     */
    public void bindingLoginType(Activity activity, Integer loginType, SdkResultCallBack sdkResultCallBack) {
        MultiSdkHandler.getInstance().bindingLoginType(activity, loginType, sdkResultCallBack);
    }
}
