/*
 * jsonObj is form JSON carried as text and not parsed here; sending an object instead of a string
 * fails Gson parsing.
 */
package com.talnodex.plugin.js.entity;

/**
 * online.text / offline.text 的参数：请求地址、表单（json文本）和业务类型
 */
public class OnlineTextParam {
    private String url;
    private String jsonObj;
    private String functionType;

    public String getUrl() {
        return url;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public String getFunctionType() {
        return functionType;
    }
}
