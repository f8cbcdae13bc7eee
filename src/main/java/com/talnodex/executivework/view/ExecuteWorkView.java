package com.talnodex.executivework.view;

import com.talnodex.executivework.entity.WorkTemplate;

import java.util.List;

/**
 * What the execute-work presenter shows: loading, the templates, an error.
 */
public interface ExecuteWorkView {
    void showLoading();

    void hideLoading();

    void showTemplates(List<WorkTemplate> list);

    void showError(String desc);
}
