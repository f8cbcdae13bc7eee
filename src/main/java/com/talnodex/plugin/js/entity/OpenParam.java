/*
 * name picks the native page, and params is a string map that is null when omitted.
 */
package com.talnodex.plugin.js.entity;

import java.util.Map;

/**
 * biz.util.open 的参数：原生页面名称（如 im:chat）和页面参数
 */
public class OpenParam {
    private String name;
    private Map<String, String> params;

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
