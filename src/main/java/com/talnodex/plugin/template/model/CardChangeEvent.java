/*
 * Change notice with a data type, an action and the changed items. The action checks use exact,
 * case-sensitive matches. getAsList turns items into a typed list whether the items came as an
 * array or a single object.
 */
package com.talnodex.plugin.template.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据变化通知：type为数据类型（如template、examine、cardChange），action为add、update、delete或list，
 * items为变化的数据（数组或单个对象）。
 */
public class CardChangeEvent {
    public String type;
    public String action;
    private JsonElement items;

    public JsonElement getItems() {
        return items;
    }

    public void setItems(JsonElement items) {
        this.items = items;
    }

    public boolean isAdd() {
        return "add".equals(action);
    }

    public boolean isUpdate() {
        return "update".equals(action);
    }

    public boolean isDelete() {
        return "delete".equals(action);
    }

    public boolean isList() {
        return "list".equals(action);
    }

    /**
     * Needs both type and action; the items may be absent.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(action);
    }

    /**
     * items按给定类型解析为列表；没有items时为空列表
     */
    public <T> List<T> getAsList(Class<T> cls) {
        // For example, items {"id":1} gives a list of one element, [{},{}] gives two, and null or
        // JSON null gives an empty list.
        List<T> list = new ArrayList<>();
        if (items == null || items.isJsonNull()) {
            return list;
        }
        // A new Gson is created on each call, and each element is parsed without the field
        // adjustments of TemplateJsonUtil.
        Gson gson = new Gson();
        if (items.isJsonArray()) {
            JsonArray array = items.getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } else {
            list.add(gson.fromJson(items, cls));
        }
        return list;
    }
}
