/*
 * One filled-in template record as seen by pages. The alias on templateType lets data keyed "type"
 * fill it. Because TemplateJsonUtil registers both names, it can convert values for either key.
 * Summary holds the template name and the key/value pairs shown on lists and cards.
 */
package com.talnodex.plugin.template.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一条模板数据（日志、审批、拜访等表单的填写记录）。没有detailId的是尚未提交到服务器的草稿。
 */
public class TemplateRecord {
    public String templateId;
    @SerializedName(value = "templateType", alternate = {"type"})
    public String templateType;
    public String detailId;
    public String empCode;
    public String empName;
    /**
     * 毫秒时间戳
     */
    public String createTime;
    /**
     * 审批状态，"0"审批中，"1"同意，"2"拒绝
     */
    public String status;
    /**
     * Kept as a JSON object so the form content passes through without a fixed schema.
     */
    public JsonObject content;
    public JsonElement extend;
    public Summary summary;

    /**
     * An empty or null detailId means the record is a local draft.
     */
    public boolean isDraft() {
        return TextUtils.isEmpty(detailId);
    }

    /**
     * 列表和卡片上显示的摘要
     */
    public static class Summary {
        public SummaryTemplate template;
        public SummaryView view;
    }

    public static class SummaryTemplate {
        /**
         * Private with only a getter, so it is set only when the record is parsed.
         */
        private String templateName;

        public String getTemplateName() {
            return templateName;
        }
    }

    public static class SummaryView {
        public List<TemplateFormField> forms;
    }

    public static class TemplateFormField {
        public String key;
        public String value;
    }
}
