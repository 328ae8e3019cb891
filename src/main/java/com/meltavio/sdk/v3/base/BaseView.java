/*
 * Generic view contract whose type parameter fixes the presenter type it accepts.
 */
package com.meltavio.sdk.v3.base;

/**
 * Base of every MVP view contract; the presenter registers itself through setPresenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
