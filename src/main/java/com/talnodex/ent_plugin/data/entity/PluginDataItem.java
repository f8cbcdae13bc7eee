/*
 * One result row with id, title and createTime as strings, while data is a raw Gson JsonObject
 * whose contents the caller reads.
 */
package com.talnodex.ent_plugin.data.entity;

import com.google.gson.JsonObject;

/**
 * 企业插件的一条业务数据（如执行工作汇报）
 */
public class PluginDataItem {
    private String id;
    private String title;
    private String createTime;
    private JsonObject data;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public JsonObject getData() {
        return data;
    }
}
