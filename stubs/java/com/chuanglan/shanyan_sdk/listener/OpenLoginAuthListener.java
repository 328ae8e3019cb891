package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan one-click login SDK's OpenLoginAuthListener: the callback OneKeyLoginManager answers
 * with a code and a result text.
 */
public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
