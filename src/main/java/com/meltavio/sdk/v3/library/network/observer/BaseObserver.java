/*
 * Adapts RxJava's four-callback Observer to two: each emitted value goes to onSuccess and each
 * error to onFailure, while subscription and completion are ignored.
 */
package com.meltavio.sdk.v3.library.network.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one server call: the answer goes to onSuccess, any error to onFailure.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);
}
