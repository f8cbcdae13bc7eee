package com.talnodex.customer.data.entity;

/**
 * 客户的一条变更记录. type: 1 创建客户, 2 编辑客户, 3 删除客户, 4 恢复客户, 5 创建联系人, 6 编辑联系人,
 * 7 删除联系人, 8 编辑客户标注地址; name 为操作人, title 为操作, timestamp 为毫秒时间
 */
public class HistoryLog {
    private String type;
    private String name;
    private String title;
    private String content;
    private String timestamp;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
