/*
 * Declares a registry that tracks, removes and cancels subscription groups by tag, one at a time
 * or all at once.
 */
package com.fenleren.data.retrofit;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Describe: 取消订阅的方法
 */
public interface  RxActionManager<T> {
    void add(T tag, CompositeDisposable disposable);
    void remove(T tag);
    void cancel(T tag);
    void cancelAll();

}
