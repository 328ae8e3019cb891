package com.meltavio.sdk.v3.login.wxapi;

import com.meltavio.sdk.v3.common.HandV3SdkModel;

/**
 * WeChat login's model: the server call and the account store are the SDK model's own.
 */
public class WxLoginModel extends HandV3SdkModel implements WxLogin.Model {
}
