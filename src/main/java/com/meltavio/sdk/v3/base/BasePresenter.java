/*
 * Presenter contract with one hook, start(), that begins a presenter's work.
 */
package com.meltavio.sdk.v3.base;

/**
 * Base of every MVP presenter contract.
 */
public interface BasePresenter {
    void start();
}
