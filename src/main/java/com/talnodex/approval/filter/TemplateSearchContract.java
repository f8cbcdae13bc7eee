/*
 * Callbacks the template search presenter uses to update its screen.
 */
package com.talnodex.approval.filter;

import com.talnodex.approval.data.entity.ApprovalTemplate;

import java.util.List;

public interface TemplateSearchContract {
    /**
     * Implemented by ApprovalTemplateSearchActivity and called by TemplateSearchPresenter.
     */
    interface View2 {
        void onSubmitSuccess();

        void showList(List<ApprovalTemplate> list);

        void showEmpty();

        void showMessage(String message);

        void hideLoading();
    }
}
