/*
 * Holds static settings and session values shared across the V3 SDK for the whole process:
 * login-type codes, the current user's id, name and tokens, and feature switches. The mutable
 * fields are plain statics with no synchronization, so every writer and reader sees the same
 * single copy.
 */
package com.meltavio.sdk.v3.config;

public class HandV3AppConfig {
     /**
      * 游戏登录类型
      */
     public static int GAME_LOGIN_TYPE_PRESENT = 0;
     /**
      * Integer login-type codes. The mutable GAME_LOGIN_TYPE_PRESENT above starts at 0, which
      * matches none of them.
      */
     public static final int GAME_LOGIN_TYPE_WECHAT = 12;
     public static final int GAME_LOGIN_TYPE_TOURIST = 13;
     public static final int GAME_LOGIN_TYPE_PHONE = 15;

     public static String sAppId; //appId
     public static boolean sIsChangeAccount; //是否切换了用户信息
     public static String sSVersion; //SDK版本信息
     public static String sUserId; //用户id
     public static String sUserName; //用户名
     public static String sToken; //token
     public static String sRefToken; //refToken
     public static String sHasBindMobile; //是否绑定过手机号
     public static int isRealNameAuth; //是否实名认证
     public static int isWhetherRechargeActive; //是否开启充值活跃
     /**
      * By their comments these switches use 1 for on and 0 for off, so the defaults enable WeChat
      * and one-click login and disable tourist login.
      */
     public static int sOpenWechar =1; //是否开启微信登录选项
     public static int sOpenTourist =0; //是否开启游客登录
     public static int sOneClickLoginSwitch =1; //是否开启一键登录
     public static String sIsShowFloat ="0";
     public static String sQQContent ="";  //客服QQ号

     public final static String TAG = "==============";
     /**
      * String login-type codes, kept apart from the integer GAME_LOGIN_TYPE_* values above.
      */
     public final static String LOGIN_TYPE_CODE ="1";
     public final static String LOGIN_TYPE_PASSWORD ="2";
     public final static String LOGIN_TYPE_TOURIST ="3";
     public final static String LOGIN_TYPE_WECHAT ="4";
     public final static String LOGIN_TYPE_PHONE_AUTH ="5";
     public final static String LOGIN_TYPE_PHONE_LOGIN ="6";

     public static boolean sIsUseV3=true; //是否启用V3服务


}
