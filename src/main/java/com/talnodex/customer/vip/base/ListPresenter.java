package com.talnodex.customer.vip.base;

import io.reactivex.disposables.Disposable;

/**
 * A presenter that keeps its running requests.
 *
 * @param <V> the view interface
 */
public abstract class ListPresenter<V> extends BasePresenter<V> {

    public ListPresenter(V view) {
        super(view);
    }

    protected void addDisposable(Disposable disposable) {
        subscribe(disposable);
    }
}
