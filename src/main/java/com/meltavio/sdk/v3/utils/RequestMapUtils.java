/*
 * Builds the flat string-to-string parameter maps that the SDK's HTTP requests send, one public
 * method per endpoint. Each method fills a request bean with app id, channel id, device id, SDK
 * version and call-specific values, some taken from the static session fields
 * HandV3AppConfig.sToken and sUserId. Every bean then goes through a private jsonToMap, which
 * serializes it with Gson and parses it back into a HashMap. The login, activation, pay and
 * in-game builders can also attach extra blocks as JSON text under track_data and yitian_data,
 * depending on runtime switches. Callers get a fresh, mutable map on every call.
 */
package com.meltavio.sdk.v3.utils;

import android.text.TextUtils;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.config.DeviceConfig;
import com.meltavio.sdk.library.data.YiTianUtils;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.meltavio.sdk.v3.bean.pay.HandPayInfo;
import com.meltavio.sdk.v3.bean.request.BaseRequest;
import com.meltavio.sdk.v3.bean.request.RequestActiveBody;
import com.meltavio.sdk.v3.bean.request.RequestBindPhoneBody;
import com.meltavio.sdk.v3.bean.request.RequestBindStatusBody;
import com.meltavio.sdk.v3.bean.request.RequestForgetPasswrodBody;
import com.meltavio.sdk.v3.bean.request.RequestGetPayParamsBody;
import com.meltavio.sdk.v3.bean.request.RequestInGameBody;
import com.meltavio.sdk.v3.bean.request.RequestIsJustRealNameBody;
import com.meltavio.sdk.v3.bean.request.RequestLoginPasswordBody;
import com.meltavio.sdk.v3.bean.request.RequestNoticeStatusBody;
import com.meltavio.sdk.v3.bean.request.RequestPhoneAuthBody;
import com.meltavio.sdk.v3.bean.request.RequestPhoneLoginBody;
import com.meltavio.sdk.v3.bean.request.RequestRealNameBody;
import com.meltavio.sdk.v3.bean.request.RequestRemainPlayTimeBody;
import com.meltavio.sdk.v3.bean.request.RequestRoleInfoBody;
import com.meltavio.sdk.v3.bean.request.RequestRouristLoginBody;
import com.meltavio.sdk.v3.bean.request.RequestTokenLoginBody;
import com.meltavio.sdk.v3.bean.request.RequestUpApkVsersionBody;
import com.meltavio.sdk.v3.bean.request.RequestVificationCodeBody;
import com.meltavio.sdk.v3.bean.request.RequestWxLoginBody;
import com.meltavio.sdk.v3.bean.request.TrackData;
import com.meltavio.sdk.v3.config.HandV3AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Eagerly created singleton with no instance state, so getInstance may be called from any thread
 * and always returns the same object.
 */
public class RequestMapUtils {
	private static RequestMapUtils mInstance = new RequestMapUtils();
	/**
	 * Map keys under which the optional extra blocks are stored as one JSON string each, rather
	 * than as flattened fields.
	 */
	private static String TRACK_DATA = "track_data";
	private static String YITIAN_DATA = "yitian_data";

	private RequestMapUtils() {
	}

	public static RequestMapUtils getInstance() {
		return mInstance;
	}

	/**
	 * 初始化并提交注册激活
	 */
	public HashMap<String, String> getInitParams() {
		// Stays null unless the tracking switch below adds track_data, and the later branches test
		// for that null.
		HashMap<String, String> option = null;
		RequestActiveBody requestActiveBody = new RequestActiveBody();
		requestActiveBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		requestActiveBody.setVersion(DeviceConfig.getSdkVersion());
		requestActiveBody.setAppid(AppUtil.getAppid(Utils.getContext()));
		requestActiveBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		requestActiveBody.setBrand(DeviceUtils.getBrand());
		requestActiveBody.setModel(DeviceUtils.getModel());
		// The OS value comes from a string resource looked up by name at runtime, so that resource
		// must exist in the host app's package.
		requestActiveBody.setOs(Utils.getString(Utils.getIdentifier("hand_v3_key_request_params_key_android", "string")));
		// Width and height are sent as decimal strings, because the bean ends up in a String-only
		// map anyway.
		requestActiveBody.setWpi(String.valueOf(DeviceUtils.getScreenWidth()));
		requestActiveBody.setHpi(String.valueOf(DeviceUtils.getScreenHeight()));
		requestActiveBody.setImei(DeviceConfig.getIMEI(Utils.getContext()));
		requestActiveBody.setImsi(DeviceConfig.getIMSI(Utils.getContext()));
		requestActiveBody.setSysversion(String.valueOf(DeviceConfig.getSysversion()));
		// Client time in epoch milliseconds, as a string, for example "1700000000000".
		requestActiveBody.setTime(System.currentTimeMillis() + "");
		// Tracking data is attached only when the flag is exactly 1; any other value skips it.
		if (AppUtil.getIsDoOpenDataRecord(Utils.getContext()) == 1) {
			option = jsonToMap(requestActiveBody, TRACK_DATA, getTrackData());
		}
		// Four outcomes: both flags on gives track_data and yitian_data, only tracking gives
		// track_data, only the upload switch gives yitian_data, and neither gives the plain bean
		// map.
		if (YiTianUtils.isUpload()) {
			if (option != null) {
				// Adds to the map already built with track_data, so both extra keys end up side by
				// side.
				option.put(YITIAN_DATA, YiTianUtils.ytData());
			} else {
				option = jsonToMap(requestActiveBody, YITIAN_DATA, YiTianUtils.ytData());
			}
			return option;
		} else {
			if (option != null) {
				return option;
			} else {
				return jsonToMap(requestActiveBody);
			}
		}
	}

	/**
	 * 游客登录
	 */
	public HashMap<String, String> touristLoginParams(String uniqueId) {
		HashMap<String, String> option = null;
		RequestRouristLoginBody routristLoginBody = new RequestRouristLoginBody();
		routristLoginBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		routristLoginBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		routristLoginBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		routristLoginBody.setSversion(DeviceConfig.getSdkVersion());
		routristLoginBody.setUniqueId(uniqueId);
		routristLoginBody.setNew_deviceId(AppUtil.getNewDeviceId(Utils.getContext()));
		routristLoginBody.setIntegrateWx(AppUtil.getIsUseWxSdk(Utils.getContext()));
		if (AppUtil.getIsDoOpenDataRecord(Utils.getContext()) == 1) {
			option = jsonToMap(routristLoginBody, TRACK_DATA, getTrackData());
		}
		if (YiTianUtils.isUpload()) {
			if (option != null) {
				option.put(YITIAN_DATA, YiTianUtils.ytData());
			} else {
				option = jsonToMap(routristLoginBody, YITIAN_DATA, YiTianUtils.ytData());
			}
			return option;
		} else {
			if (option != null) {
				return option;
			} else {
				return jsonToMap(routristLoginBody);
			}
		}
	}

	/**
	 * 提交角色信息，进入游戏参数
	 */
	public HashMap<String, String> submitRoleInfo(HashMap<String, Object> roleInfo) {
		RequestRoleInfoBody roleInfoBody = new RequestRoleInfoBody();
		roleInfoBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		// "1" when no session token is held, including a null token, otherwise "0"; the token
		// itself is still set below.
		roleInfoBody.setNoLogin(TextUtils.isEmpty(HandV3AppConfig.sToken) ? "1" : "0");
		roleInfoBody.setToken(HandV3AppConfig.sToken);
		// String.valueOf turns a missing key into the literal text "null" rather than leaving the
		// field empty, so absent role data is sent as "null".
		roleInfoBody.setRoleId(String.valueOf(roleInfo.get("roleid")));
		roleInfoBody.setRoleLevel(String.valueOf(roleInfo.get("rolelevel")));
		roleInfoBody.setRoleName(String.valueOf(roleInfo.get("rolename")));
		roleInfoBody.setRealmId(String.valueOf(roleInfo.get("zoneid")));
		roleInfoBody.setRealmName(String.valueOf(roleInfo.get("zonename")));
		// Empties the caller's map after its values are copied, so the caller must not expect the
		// role data to remain in it.
		roleInfo.clear();
		return jsonToMap(roleInfoBody);
	}

	/**
	 * 微信登录
	 */
	public HashMap<String, String> wxLoginParams(String wxAppId, String wxAppSecret, String code, String ref_token) {
		HashMap<String, String> option = null;
		RequestWxLoginBody loginBody = new RequestWxLoginBody();
		loginBody.setAppid(AppUtil.getAppid(Utils.getContext()));
		loginBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		loginBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		loginBody.setSversion(DeviceConfig.getSdkVersion());
		loginBody.setWxAppId(wxAppId);
		loginBody.setWxAppSecret(wxAppSecret);
		loginBody.setCode(code);
		loginBody.setRefToken(ref_token);
		if (AppUtil.getIsDoOpenDataRecord(Utils.getContext()) == 1) {
			option = jsonToMap(loginBody, TRACK_DATA, getTrackData());
		}
		if (YiTianUtils.isUpload()) {
			if (option != null) {
				option.put(YITIAN_DATA, YiTianUtils.ytData());
			} else {
				option = jsonToMap(loginBody, YITIAN_DATA, YiTianUtils.ytData());
			}
			return option;
		} else {
			if (option != null) {
				return option;
			} else {
				return jsonToMap(loginBody);
			}
		}

	}

	/**
	 * 手机号登录参数
	 *
	 * @param phone     手机号
	 * @param vCode     验证码
	 * @param loginType 登录类型
	 */
	public HashMap<String, String> phoneLoginParams(String phone, String vCode, int loginType) {
		HashMap<String, String> option = null;
		RequestPhoneLoginBody loginBody = new RequestPhoneLoginBody();
		loginBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		loginBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		loginBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		loginBody.setSversion(DeviceConfig.getSdkVersion());
		loginBody.setIntegrateWx(AppUtil.getIsUseWxSdk(Utils.getContext()));
		loginBody.setMobile(phone);
		loginBody.setCode(vCode);
		// An int field; after the JSON round trip it reaches the map as a string, for example 2
		// becomes "2".
		loginBody.setLoginType(loginType);
		if (AppUtil.getIsDoOpenDataRecord(Utils.getContext()) == 1) {
			option = jsonToMap(loginBody, TRACK_DATA, getTrackData());
		}
		if (YiTianUtils.isUpload()) {
			if (option != null) {
				option.put(YITIAN_DATA, YiTianUtils.ytData());
			} else {
				option = jsonToMap(loginBody, YITIAN_DATA, YiTianUtils.ytData());
			}
			return option;
		} else {
			if (option != null) {
				return option;
			} else {
				return jsonToMap(loginBody);
			}
		}
	}

	/**
	 * token登录参数
	 */
	public HashMap<String, String> tokenLoginParams(String userId, String token) {
		// Only the user id and token passed to the constructor are sent; none of the app, channel
		// or device fields are added here.
		RequestTokenLoginBody loginBody = new RequestTokenLoginBody(userId, token);
		return jsonToMap(loginBody);
	}

	/**
	 * Reads its context from GameApplication rather than Utils, so that context must be available
	 * when this is called.
	 */
	public HashMap<String, String> remainPlayTime(long remainPlayTime,int reqType) {
		RequestRemainPlayTimeBody requestRemainPlayTimeBody = new RequestRemainPlayTimeBody();
		requestRemainPlayTimeBody.setAppId(AppUtil.getAppid(GameApplication.getContext()));
		requestRemainPlayTimeBody.setChannelId(AppUtil.getChannelId(GameApplication.getContext()));
		requestRemainPlayTimeBody.setDeviceId(AppUtil.getDeviceId(GameApplication.getContext()));
		requestRemainPlayTimeBody.setRemainPlayTime(remainPlayTime);
		requestRemainPlayTimeBody.setSdkVersion(DeviceConfig.getSdkVersion());
		// A null token is left out by Gson's default serialization, so the map then has no token
		// key at all.
		requestRemainPlayTimeBody.setToken(HandV3AppConfig.sToken);
		requestRemainPlayTimeBody.setReqType(reqType);
		return jsonToMap(requestRemainPlayTimeBody);
	}

	/**
	 * 手机号登录参数
	 */
	public HashMap<String, String> phoneAuthLoginParams(String authToken) {
		HashMap<String, String> option = null;
		RequestPhoneAuthBody loginBody = new RequestPhoneAuthBody(authToken);
		loginBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		loginBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		loginBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		loginBody.setSversion(DeviceConfig.getSdkVersion());
		loginBody.setIntegrateWx(AppUtil.getIsUseWxSdk(Utils.getContext()));
		loginBody.setNew_deviceId(AppUtil.getNewDeviceId(Utils.getContext()));
		if (AppUtil.getIsDoOpenDataRecord(Utils.getContext()) == 1) {
			option = jsonToMap(loginBody, TRACK_DATA, getTrackData());
		}
		if (YiTianUtils.isUpload()) {
			if (option != null) {
				option.put(YITIAN_DATA, YiTianUtils.ytData());
			} else {
				option = jsonToMap(loginBody, YITIAN_DATA, YiTianUtils.ytData());
			}
			return option;
		} else {
			if (option != null) {
				return option;
			} else {
				return jsonToMap(loginBody);
			}
		}

	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 * @param codeType
	 */
	public HashMap<String, String> getVificationParams(String mobile, String codeType) {
		RequestVificationCodeBody vcBody = new RequestVificationCodeBody();
		vcBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		vcBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		vcBody.setSversion(DeviceConfig.getSdkVersion());
		vcBody.setMobile(mobile);
		vcBody.setCodeType(codeType);
		// Set even when no user is logged in; if sToken is null the key is omitted from the
		// result.
		vcBody.setToken(HandV3AppConfig.sToken);
		return jsonToMap(vcBody);
	}

	/**
	 * 绑定手机号接口
	 *
	 * @param phone
	 * @param code
	 */
	public HashMap<String, String> getBindPhone(String phone, String code) {
		RequestBindPhoneBody bindPhoneBody = new RequestBindPhoneBody();
		bindPhoneBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		bindPhoneBody.setSversion(DeviceConfig.getSdkVersion());
		bindPhoneBody.setMobile(phone);
		bindPhoneBody.setCode(code);
		bindPhoneBody.setToken(HandV3AppConfig.sToken);
		return jsonToMap(bindPhoneBody);
	}

	public HashMap<String, String> realName(String idCard, String name) {
		RequestRealNameBody reqRealName = new RequestRealNameBody();
		reqRealName.setAppId(AppUtil.getAppid(Utils.getContext()));
		reqRealName.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		reqRealName.setSysVersion(DeviceConfig.getSdkVersion());
		reqRealName.setIdCard(idCard);
		reqRealName.setName(name);
		reqRealName.setToken(HandV3AppConfig.sToken);
		reqRealName.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));

		return jsonToMap(reqRealName);
	}

	public HashMap<String, String> touristRealName(String idCard, String name, String phone, String code, String password) {
		RequestRealNameBody reqRealName = new RequestRealNameBody();
		reqRealName.setAppId(AppUtil.getAppid(Utils.getContext()));
		reqRealName.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		reqRealName.setSysVersion(DeviceConfig.getSdkVersion());
		reqRealName.setIdCard(idCard);
		reqRealName.setName(name);
		reqRealName.setToken(HandV3AppConfig.sToken);
		reqRealName.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		// Same fields as realName, plus mobile, verification code and password for a tourist
		// account being upgraded.
		reqRealName.setMobile(phone);
		reqRealName.setCode(code);
		reqRealName.setPassword(password);
		return jsonToMap(reqRealName);
	}

	public HashMap<String, String> getPayParams(HandPayInfo payInfo) {
		HashMap<String, String> option = null;
		RequestGetPayParamsBody payBody = new RequestGetPayParamsBody();
		payBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		payBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		payBody.setToken(HandV3AppConfig.sToken);
		payBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		payBody.setSversion(DeviceConfig.getSdkVersion());
		payBody.setSid(payInfo.getServerId());
		// Money, the no-login flag and the pay type are converted with String.valueOf, so their
		// text form depends on the types HandPayInfo returns.
		payBody.setMoney(String.valueOf(payInfo.getMoney()));
		payBody.setNoLogin(String.valueOf(payInfo.getNoLogin()));
		payBody.setProName(payInfo.getGoodName());
		payBody.setPayType(String.valueOf(payInfo.getPayType()));
		payBody.setObject(payInfo.getObject());
		// The sign is the Md5 result of the app key and the app id joined by an underscore, for
		// example key "k1" and id "42" give Md5("k1_42"); it does not depend on the order values.
		payBody.setSign(AppUtil_OuterAccess.Md5(AppUtil_OuterAccess.getHmAppKey(Utils.getContext()) + "_"
				+ AppUtil_OuterAccess.getHmAppid(Utils.getContext())));
		if (AppUtil.getIsDoOpenDataRecord(Utils.getContext()) == 1) {
			option = jsonToMap(payBody, TRACK_DATA, getTrackData());
		}
		if (YiTianUtils.isUpload()) {
			if (option != null) {
				option.put(YITIAN_DATA, YiTianUtils.ytData());
			} else {
				option = jsonToMap(payBody, YITIAN_DATA, YiTianUtils.ytData());
			}
			return option;
		} else {
			if (option != null) {
				return option;
			} else {
				return jsonToMap(payBody);
			}
		}

	}

	/**
	 * 进入游戏参数
	 */
	public HashMap<String, String> inGame() {
		HashMap<String, String> option = null;
		RequestInGameBody requsetInGameBody = new RequestInGameBody();
		requsetInGameBody.setAppid(AppUtil.getAppid(Utils.getContext()));
		requsetInGameBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		requsetInGameBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		requsetInGameBody.setSversion(DeviceConfig.getSdkVersion());
		// The host app's version code, sent as text, for example 105 becomes "105".
		requsetInGameBody.setPver(String.valueOf(AppUtil.getVersionCode(Utils.getContext())));

		if (AppUtil.getIsDoOpenDataRecord(Utils.getContext()) == 1) {
			option = jsonToMap(requsetInGameBody, TRACK_DATA, getTrackData());
		}
		if (YiTianUtils.isUpload()) {
			if (option != null) {
				option.put(YITIAN_DATA, YiTianUtils.ytData());
			} else {
				option = jsonToMap(requsetInGameBody, YITIAN_DATA, YiTianUtils.ytData());
			}
			return option;
		} else {
			if (option != null) {
				return option;
			} else {
				return jsonToMap(requsetInGameBody);
			}
		}

	}

	public HashMap<String, String> isRealName(String userId) {
		RequestIsJustRealNameBody reqRealName = new RequestIsJustRealNameBody();
		reqRealName.setAppId(AppUtil.getAppid(Utils.getContext()));
		reqRealName.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		reqRealName.setSysVersion(DeviceConfig.getSdkVersion());
		reqRealName.setUserId(userId);

		return jsonToMap(reqRealName);
	}

	/**
	 * 绑定状态查询接口请求参数
	 */
	public HashMap<String, String> queryBindStatus() {
		RequestBindStatusBody statusBody = new RequestBindStatusBody();
		statusBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		statusBody.setSversion(DeviceConfig.getSdkVersion());
		statusBody.setToken(HandV3AppConfig.sToken);
		statusBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		return jsonToMap(statusBody);
	}

	/**
	 * 忘记密码接口
	 */
	public HashMap<String, String> setPasswrod(String mobile, String pass, String code) {
		RequestForgetPasswrodBody statusBody = new RequestForgetPasswrodBody();
		statusBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		statusBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		statusBody.setSversion(DeviceConfig.getSdkVersion());
		statusBody.setMobile(mobile);
		statusBody.setNewPassword(pass);
		statusBody.setCode(code);
		return jsonToMap(statusBody);
	}

	/**
	 * 设置登录密码接口
	 */
	public HashMap<String, String> setLoginPasswrod(String newPsw) {
		RequestLoginPasswordBody requestPasswordBody = new RequestLoginPasswordBody();
		requestPasswordBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		requestPasswordBody.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		requestPasswordBody.setSversion(DeviceConfig.getSdkVersion());
		requestPasswordBody.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		requestPasswordBody.setToken(HandV3AppConfig.sToken);
		// The session user id must already be set by a login flow; if it is null the field is
		// omitted.
		requestPasswordBody.setUserId(HandV3AppConfig.sUserId);
		requestPasswordBody.setPassword(newPsw);
		return jsonToMap(requestPasswordBody);
	}

	public HashMap<String, String> userapkversionMap() {
		RequestUpApkVsersionBody requestUpApk = new RequestUpApkVsersionBody();
		requestUpApk.setAppId(AppUtil.getAppid(Utils.getContext()));
		requestUpApk.setApkVersion(String.valueOf(AppUtil.getVersionCode(Utils.getContext())));
		requestUpApk.setChannelId(AppUtil.getChannelId(Utils.getContext()));
		requestUpApk.setDeviceId(AppUtil.getDeviceId(Utils.getContext()));
		requestUpApk.setUserId(HandV3AppConfig.sUserId);
		requestUpApk.setSdkVersion(DeviceConfig.getSdkVersion());
		return jsonToMap(requestUpApk);
	}

	/**
	 * 查询公告接口
	 */
	public HashMap<String, String> queryNotice() {

		RequestNoticeStatusBody noticeBody = new RequestNoticeStatusBody();
		noticeBody.setAppId(AppUtil.getAppid(Utils.getContext()));
		noticeBody.setSversion(DeviceConfig.getSdkVersion());
		noticeBody.setUserId(HandV3AppConfig.sUserId);
		return jsonToMap(noticeBody);
	}

	/**
	 * 获取可能启用的数据记录参数
	 */
	private TrackData getTrackData() {
		// Builds a fresh snapshot each time, so network type and operator reflect the moment of
		// the request.
		TrackData mTrackData = new TrackData();
		mTrackData.setTrack_appid(AppUtil.getDataRecordTrackingAppid(Utils.getContext()));
		// The idfa slot is filled from a string resource rather than from any device identifier.
		mTrackData.setTrack_idfa(Utils.getString(Utils.getIdentifier("hand_v3_key_request_params_key_unknown", "string")));
		mTrackData.setTrack_imei(DeviceConfig.getIMEI(Utils.getContext()));
		mTrackData.setTrack_androidid(DeviceConfig.getAndroidId(Utils.getContext()));
		mTrackData.setTrack_network(DeviceUtils.getNetworkType());
		mTrackData.setTrack_op(DeviceUtils.getSubscriptionOperatorType());
		mTrackData.setTrack_ryos(Utils.getString(Utils.getIdentifier("hand_v3_key_request_params_key_android", "string")));
		return mTrackData;
	}

	/**
	 * json转Map集合
	 */
	private HashMap<String, String> jsonToMap(BaseRequest mBaseRequest) {
		HashMap<String, String> option;
		// A new Gson instance per call; it keeps no state between requests.
		Gson gson = new Gson();
		// Gson's default settings leave out null fields, so unset bean properties never show up as
		// keys.
		String json = gson.toJson(mBaseRequest);
		// Parsing into String values turns JSON numbers and booleans into text, for example
		// {"reqType":1,"x":true} becomes reqType="1" and x="true"; a nested object field in a bean
		// would make this parse fail.
		option =
				gson.fromJson(
						json, new TypeToken<HashMap<String, String>>() {                }.getType());

		return option;
	}

	private <T> HashMap<String, String> jsonToMap(
			BaseRequest mBaseRequest, String requestName, T mRequestData) {
		HashMap<String, String> option;
		Gson gson = new Gson();
		String json = gson.toJson(mBaseRequest);
		option =
				gson.fromJson(
						json, new TypeToken<HashMap<String, String>>() {                }.getType());
		// A String value is used as given, so pre-built JSON text is not quoted a second time; any
		// other object is serialized to JSON text.
		json = mRequestData instanceof String ? (String) mRequestData : gson.toJson(mRequestData);
		// Overwrites any bean field that has the same name as requestName.
		option.put(requestName, json);
		return option;
	}
}
