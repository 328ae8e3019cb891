/*
 * Generic two-way result callback shared by the dialogs and the notice flow.
 */
package com.meltavio.sdk.v3.result;

/**
 * Result callback that carries a type code with the value or the failure message.
 */
public interface ICallBack<T> {
    void onSuccess(int type, T data);

    void onFail(int type, String msg);
}
