/*
 * Mutable serializable holder. The item list starts empty rather than null, but setSiftItems can
 * replace it with any list.
 */
package com.talnodex.sifting.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选抽屉左侧的一组：名称、类型（与组内各项的类型相同）和选项
 */
public class SiftGroup implements Serializable {
    private String name;
    private String type;
    /**
     * Returned by reference, so a caller that changes the list changes the group.
     */
    private List<SiftItem> siftItems = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SiftItem> getSiftItems() {
        return siftItems;
    }

    public void setSiftItems(List<SiftItem> siftItems) {
        this.siftItems = siftItems;
    }
}
