package com.talnodex.usercenter.module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnodex.usercenter.module.entity.ShowMoreWorkItem;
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
    public void bindView(View view) {
        // The modules are shown by the page's own views; nothing to bind here.
    }

    @Override
    public void onResume() {
        presenter.loadHomeData();
    }

    /**
     * The all-modules page saved a new module order: the modules are loaded again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ShowMoreWorkItem.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            presenter.loadHomeData();
        }
    }
}
