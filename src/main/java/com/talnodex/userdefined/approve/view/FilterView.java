package com.talnodex.userdefined.approve.view;

import com.talnodex.plugin.template.model.TemplateRecord;

import java.util.List;

/**
 * What FilterPresenter tells the filtered approval list.
 */
public interface FilterView {
    void showMessage(String message);

    /** refresh: the records start the list anew, else they follow the ones shown. */
    void showItems(List<TemplateRecord> records, boolean refresh);

    void setFilterActive(boolean active);
}
