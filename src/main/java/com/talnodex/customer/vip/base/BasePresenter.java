package com.talnodex.customer.vip.base;

/**
 * Base of the presenters that are handed their view at creation; the view is reached through getView().
 *
 * @param <V> the view interface
 */
public abstract class BasePresenter<V> extends com.talnodex.base.presenter.BasePresenter<V> {

    public BasePresenter(V view) {
        super(view);
    }
}
