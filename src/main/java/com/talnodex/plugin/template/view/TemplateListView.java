/*
 * Receives loaded template pages and error messages for the template list.
 */
package com.talnodex.plugin.template.view;

import com.talnodex.db.entity.Template;

import java.util.List;

/**
 * 模板选择列表
 */
public interface TemplateListView {

    /**
     * @param isAppend true为加载更多的一页，false为重新加载的第一页
     */
    void onTemplatesLoaded(List<Template> templates, boolean isAppend);

    void showError(String message);
}
