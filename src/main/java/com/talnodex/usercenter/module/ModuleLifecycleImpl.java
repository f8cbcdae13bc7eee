package com.talnodex.usercenter.module;

import com.talnodex.usercenter.presenter.WorkListPresenter;

/**
 * Reloads the work page's modules through the page's presenter.
 */
public class ModuleLifecycleImpl implements ModuleLifecycle {

    private final WorkListPresenter presenter;

    public ModuleLifecycleImpl(WorkListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        presenter.loadHomeData();
    }
}
