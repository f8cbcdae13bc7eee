/*
 * Declares the screen callbacks for progress, messages and showing a list of Template entities.
 */
package com.talnodex.userdefined.approve;

import com.talnodex.db.entity.Template;

import java.util.List;

public interface ApproveListView {
    void showProgress();

    void dismissProgress();

    void showMessage(String message);

    void showApproves(List<Template> templates);
}
