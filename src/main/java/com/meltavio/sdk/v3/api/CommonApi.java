/*
 * Retrofit service contract in which each method stands for one server endpoint. Each returns a
 * cold RxJava Observable that runs the request only when subscribed and emits one BaseResponse
 * wrapping the typed data. The relative paths resolve against the Retrofit base URL, so that URL
 * must end with a slash. Several calls type their data as plain String. queryNotice leaves its
 * data as a Gson JsonObject for the caller to read. download alone returns a raw body with no
 * BaseResponse wrapper.
 */
package com.meltavio.sdk.v3.api;

import com.google.gson.JsonObject;
import com.meltavio.sdk.v3.bean.result.ResultActiveBody;
import com.meltavio.sdk.v3.bean.result.ResultBindStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultGetPayParamsBody;
import com.meltavio.sdk.v3.bean.result.ResultInGameBody;
import com.meltavio.sdk.v3.bean.result.ResultIsRealNameBody;
import com.meltavio.sdk.v3.bean.result.ResultPhoneLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultRemainPlayTimeBody;
import com.meltavio.sdk.v3.bean.result.ResultTokenLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultTouristLoginBody;
import com.meltavio.sdk.v3.bean.result.ResultWxLoginBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;

import java.util.HashMap;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The SDK server's calls: each one is a form POST to api/<method name> with the RequestMapUtils map.
 */
public interface CommonApi {
    /**
     * Retrofit sends each map entry as one url-encoded field. A null map, key or value makes
     * Retrofit fail the request with IllegalArgumentException, so callers must leave out null
     * entries before calling.
     */
    @FormUrlEncoded
    @POST("api/active")
    Observable<BaseResponse<ResultActiveBody>> active(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/touristLogin")
    Observable<BaseResponse<ResultTouristLoginBody>> touristLogin(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/phoneLogin")
    Observable<BaseResponse<ResultPhoneLoginBody>> phoneLogin(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/wxLogin")
    Observable<BaseResponse<ResultWxLoginBody>> wxLogin(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/tokenLogin")
    Observable<BaseResponse<ResultTokenLoginBody>> tokenLogin(@FieldMap HashMap<String, String> params);

    /**
     * phoneAuth reuses ResultPhoneLoginBody, so its answer is parsed into the same fields as
     * phoneLogin's.
     */
    @FormUrlEncoded
    @POST("api/phoneAuth")
    Observable<BaseResponse<ResultPhoneLoginBody>> phoneAuth(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/getVerificationCode")
    Observable<BaseResponse<String>> getVerificationCode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/setLoginPassword")
    Observable<BaseResponse<String>> setLoginPassword(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/reportRemainPlayTime")
    Observable<BaseResponse<ResultRemainPlayTimeBody>> reportRemainPlayTime(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/realName")
    Observable<BaseResponse<ResultRemaStatusBody>> realName(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/isRealName")
    Observable<BaseResponse<ResultIsRealNameBody>> isRealName(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/submitRoleInfo")
    Observable<BaseResponse<String>> submitRoleInfo(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/getPayParams")
    Observable<BaseResponse<ResultGetPayParamsBody>> getPayParams(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/inGame")
    Observable<BaseResponse<ResultInGameBody>> inGame(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/queryBindStatus")
    Observable<BaseResponse<ResultBindStatusBody>> queryBindStatus(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/bindPhone")
    Observable<BaseResponse<String>> bindPhone(@FieldMap HashMap<String, String> params);

    /**
     * The method name and path both keep the setPasswrod spelling, and the path string is what
     * picks the endpoint, so changing it changes the call made.
     */
    @FormUrlEncoded
    @POST("api/setPasswrod")
    Observable<BaseResponse<String>> setPasswrod(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/upApkVersion")
    Observable<BaseResponse<String>> upApkVersion(@FieldMap HashMap<String, String> params);

    /**
     * JsonObject keeps the data untyped, so a missing key only shows up when the caller reads it.
     */
    @FormUrlEncoded
    @POST("api/queryNotice")
    Observable<BaseResponse<JsonObject>> queryNotice(@FieldMap HashMap<String, String> params);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
