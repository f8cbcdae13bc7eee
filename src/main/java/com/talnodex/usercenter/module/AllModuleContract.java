package com.talnodex.usercenter.module;

import com.talnodex.work.entity.WorkItem;

import java.util.List;

/**
 * The all-modules page and its presenter.
 */
interface AllModuleContract {

    interface View {
        void showModules(List<WorkItem> modules);

        void showLoading();

        void hideLoading();

        void showMessage(String message);

        /**
         * The chosen order was saved on the server.
         */
        void onSaved();
    }
}
