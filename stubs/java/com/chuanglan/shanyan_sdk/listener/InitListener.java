package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan one-click login SDK's InitListener: the callback OneKeyLoginManager answers
 * with a code and a result text.
 */
public interface InitListener {

    void getInitStatus(int code, String result);
}
