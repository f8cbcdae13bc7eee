/*
 * Holds the button type string and its values array; Gson leaves absent keys null.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.navigation.setRight 的参数：type为icon或text，value为至多两个按钮的图标或文字
 */
public class IconTextParam {
    private String type;
    private String[] value;

    public String getType() {
        return type;
    }

    public String[] getValue() {
        return value;
    }
}
