package com.talnodex.schedule.report.entity;

/**
 * A report template of the template list: an order ("PSI_ORDER") or return ("PSI_RETURN_ORDER")
 * template may go with a visit report.
 */
public class ReportTemplateItem {
    private long id;
    private String templateType;
    private String templateName;

    public long getId() {
        return id;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isPsiOrderType() {
        return "PSI_ORDER".equals(templateType);
    }

    public boolean isPsiReturnOrderType() {
        return "PSI_RETURN_ORDER".equals(templateType);
    }
}
