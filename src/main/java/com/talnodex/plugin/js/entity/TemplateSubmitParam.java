/*
 * Carries a template record to submit or save as a draft, together with an activity id, a draft id
 * and local file paths.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

import java.util.List;

public class TemplateSubmitParam extends ParamBase {
    public String submit;//submit "1"提交模板 “0”模板草稿
    public String templateType;
    public String activityId;
    public String draftId;
    public com.talnodex.plugin.template.model.TemplateRecord data;
    public List<String> localFiles;

    public boolean isSubmit() {
        return !TextUtils.isEmpty(submit) && "1".equals(submit);
    }

    /**
     * Valid only with submit exactly "0" or "1", a non-empty templateType and non-null data. A
     * submit of "2" fails, and activityId, draftId and localFiles are optional.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(submit) && !TextUtils.isEmpty(templateType) && data != null && (submit.equals("0") || submit.equals("1"));
    }


}
