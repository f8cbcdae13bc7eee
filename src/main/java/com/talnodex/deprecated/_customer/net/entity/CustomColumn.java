/*
 * Serializable custom column bean holding type, title and content, where the content field is
 * named context. It has an empty constructor next to the full one, and getters only.
 */
package com.talnodex.deprecated._customer.net.entity;

import java.io.Serializable;

/**
 * 自定义栏位: 类型(文本/日期等的编号, 文本)、标题、内容
 */
public class CustomColumn implements Serializable {
    private String type;
    private String title;
    private String context;

    public CustomColumn() {
    }

    public CustomColumn(String type, String title, String context) {
        this.type = type;
        this.title = title;
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }
}
