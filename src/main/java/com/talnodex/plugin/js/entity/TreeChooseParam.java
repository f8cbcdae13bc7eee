/*
 * Holds the chooser's title and whether more than one contact may be picked.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.contact.choose 的参数
 */
public class TreeChooseParam {
    private String title;
    private boolean multiple;

    public String getTitle() {
        return title;
    }

    public boolean isMultiple() {
        return multiple;
    }
}
