/*
 * Plain text-input filter data: a title, a hint and the current text under a settable result
 * index. isEmpty always returns false, so the filter is always shown.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;

/**
 * 文本输入筛选（单号、名称等），由 TextFilter 显示
 */
public class OrderFilter2 implements FilterItem, Serializable {
    private int index;
    private String title;
    private String hint;
    /**
     * The typed value; null until set.
     */
    private String text;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
