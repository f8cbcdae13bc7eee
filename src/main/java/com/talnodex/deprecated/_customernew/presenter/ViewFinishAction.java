/*
 * Wraps a CustomerFollowView as an RxJava Action that calls onFinish when run;
 * CustomerFollowPresenter installs it with doFinally, so it fires after success or error.
 */
package com.talnodex.deprecated._customernew.presenter;

import com.talnodex.deprecated._customernew.view.CustomerFollowView;

import io.reactivex.functions.Action;

final class ViewFinishAction implements Action {

    private final CustomerFollowView view;

    private ViewFinishAction(CustomerFollowView view) {
        this.view = view;
    }

    static Action create(CustomerFollowView view) {
        return new ViewFinishAction(view);
    }

    @Override
    public void run() throws Exception {
        view.onFinish();
    }

}
