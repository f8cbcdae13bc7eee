/*
 * Contract between the template screen and its presenter. The view receives grouped templates or
 * status calls, while the action side tracks collapsed group ids and opens a chosen template.
 */
package com.talnodex.approval.tab.toinitiate;

import com.talnodex.approval.data.entity.ApprovalGroup;
import com.talnodex.approval.data.entity.ApprovalTemplate;

import java.util.List;

public interface ToInitiateContract {

    interface ToInitiateView {
        void showData(List<ApprovalGroup> groups, boolean needExpand);

        void showError(String error);

        void showLoading();

        void hideLoading();

        void showEmpty();
    }

    interface ToInitiateActions {
        boolean isCollapsed(long id);

        void collapse(long id);

        void expand(long id);

        void openTemplate(ApprovalTemplate template);
    }
}
