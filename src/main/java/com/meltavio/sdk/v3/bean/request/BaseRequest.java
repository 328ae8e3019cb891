package com.meltavio.sdk.v3.bean.request;

/**
 * Base of the request beans (RequestMapUtils.jsonToMap).
 */
public class BaseRequest {
}
