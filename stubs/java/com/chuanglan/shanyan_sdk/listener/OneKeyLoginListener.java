package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan one-click login SDK's OneKeyLoginListener: the callback OneKeyLoginManager answers
 * with a code and a result text.
 */
public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
