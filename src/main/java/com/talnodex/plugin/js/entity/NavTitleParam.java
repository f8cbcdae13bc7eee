/*
 * Two strings filled by Gson; either one is null when the page omits it.
 */
package com.talnodex.plugin.js.entity;

/**
 * 导航栏标题或左侧按钮的文字，以及副标题图标地址
 */
public class NavTitleParam {
    private String text;
    private String subTitleUrl;

    public String getText() {
        return text;
    }

    public String getSubTitleUrl() {
        return subTitleUrl;
    }
}
