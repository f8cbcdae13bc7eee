/*
 * A single string array, null when the page leaves it out.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.util.selectCity 的参数：依次为省、市、区
 */
public class AreaParams {
    private String[] params;

    public String[] getParams() {
        return params;
    }
}
