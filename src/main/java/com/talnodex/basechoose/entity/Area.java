/*
 * Holds a region's code, name and leaf flag, set only through the constructor; the no-argument
 * constructor leaves them null and false.
 */
package com.talnodex.basechoose.entity;

/**
 * 一个行政区域; leaf 为 true 时没有下级
 */
public class Area {
    private String code;
    private String name;
    private boolean leaf;

    public Area() {
    }

    public Area(String code, String name, boolean leaf) {
        this.code = code;
        this.name = name;
        this.leaf = leaf;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isLeaf() {
        return leaf;
    }
}
