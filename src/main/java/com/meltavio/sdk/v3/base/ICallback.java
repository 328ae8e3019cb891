/*
 * Generic result sink: T is what success receives, while failures carry only text.
 */
package com.meltavio.sdk.v3.base;

/**
 * Simple result callback (success with a value, or failure with a message).
 */
public interface ICallback<T> {
    void success(T t);

    void fail(String msg);
}
