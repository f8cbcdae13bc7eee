package com.talnodex.base.presenter;

/**
 * A presenter to which its view is attached.
 */
public interface Presenter<V> {

    void attachView(V view);
}
