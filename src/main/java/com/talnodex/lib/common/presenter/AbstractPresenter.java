package com.talnodex.lib.common.presenter;

import com.talnodex.base.presenter.BasePresenter;

/**
 * A presenter made without its view; the view is attached later with attachView.
 */
public abstract class AbstractPresenter<V> extends BasePresenter<V> {
}
