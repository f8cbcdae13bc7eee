/*
 * Holds the selected tag strings; the list stays null when the key is absent.
 */
package com.talnodex.plugin.js.entity;

import java.util.ArrayList;

/**
 * 商品已选标签
 */
public class TagParams {
    private ArrayList<String> tagList;

    public ArrayList<String> getTagList() {
        return tagList;
    }
}
