/*
 * Two plain strings filled by Gson; any value, null included, is accepted here.
 */
package com.talnodex.plugin.js.entity;

/**
 * 工作汇报内容的读写参数：ioType为"set"时写入，否则读取
 */
public class FilterItem {
    private String ioType;
    private String type;

    public String getIoType() {
        return ioType;
    }

    public String getType() {
        return type;
    }
}
