/*
 * A serializable bean of one category holding id, name, parent id and sort number, with no logic.
 * Both ids are primitive longs, so a category whose parentId was never set reads 0 and counts as
 * top level.
 */
package cn.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 商品分类; parentId 为上级分类 id, 0 为顶级
 */
public class CommodityType implements Serializable {
    private long id;
    private String name;
    private long parentId;
    private int sortNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

}
