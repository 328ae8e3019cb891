/*
 * Gson fills these public fields; a missing errCode stays 0 and so counts as a failure.
 */
package com.meltavio.sdk.v3.library.network.beans;

/**
 * Envelope of every server answer: errCode 1 = success.
 */
public class BaseResponse<T> {
    public int errCode;
    public String msg;
    public T data;
}
