/*
 * Holds a template type fixed at construction, plus a mutable template id, submit flag and
 * schedule id. Four constructors set different subsets of these. The submit flag is a string:
 * isSubmit is true only for "1" and isSaveDraft only for "0", so null, empty or any other value
 * makes both false.
 */
package com.talnodex.plugin.notice;

import android.text.TextUtils;

public class TemplateParams {
    private final String templateType;
    private String isSubmit;
    private String templateId;
    private String exeScheduleId;

    public String getTemplateType() {
        return templateType;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public TemplateParams(String templateType, String templateId, String isSubmit) {
        this.templateType = templateType;
        this.templateId = templateId;
        this.isSubmit = isSubmit;
    }

    public TemplateParams(String templateType, String isSubmit) {
        this.templateType = templateType;
        this.isSubmit = isSubmit;
    }

    /**
     * Argument order matches the three-argument constructor: templateId comes before isSubmit.
     */
    public TemplateParams(String templateType, String templateId, String isSubmit, String exeScheduleId) {
        this.templateType = templateType;
        this.isSubmit = isSubmit;
        this.templateId = templateId;
        this.exeScheduleId = exeScheduleId;
    }

    public boolean isSubmit() {
        // The match is exact. Example: "1" gives true, while " 1" or "01" gives false.
        return !TextUtils.isEmpty(isSubmit) && "1".equals(isSubmit);
    }

    public boolean isSaveDraft() {
        return !TextUtils.isEmpty(isSubmit) && "0".equals(isSubmit);
    }

    /**
     * Only the type is set; the other three fields stay null until their setters run.
     */
    public TemplateParams(String templateType) {
        this.templateType = templateType;
    }

    public String getExeScheduleId() {
        return exeScheduleId;
    }

    public void setExeScheduleId(String exeScheduleId) {
        this.exeScheduleId = exeScheduleId;
    }
}
