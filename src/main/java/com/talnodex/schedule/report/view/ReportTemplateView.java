package com.talnodex.schedule.report.view;

import com.google.gson.JsonObject;
import com.talnodex.visit.entity.VisitTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The report templates of a schedule type (ReportTemplatePresenter).
 */
public interface ReportTemplateView {
    void showTemplates(String statement, List<JsonObject> factors, ArrayList<VisitTemplate> visitTemplates,
                       boolean allowOtherTemplate, boolean nothingForAuthority);

    /**
     * desc is null when the request failed.
     */
    void showError(String desc);
}
