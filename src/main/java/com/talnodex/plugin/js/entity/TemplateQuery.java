/*
 * Query read by the template handlers; detailId may hold a server id or a local key.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.template.getDetail 的参数：模板类型和业务数据id
 */
public class TemplateQuery {
    public String templateType;
    public String detailId;
}
