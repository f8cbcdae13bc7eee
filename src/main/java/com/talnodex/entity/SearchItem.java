package com.talnodex.entity;

import java.io.Serializable;

/**
 * One search hit: its kind, name and description, the name or description with the matched text
 * marked (spName, spDesc; null when not marked), its icon and the object found.
 */
public class SearchItem implements Serializable {

    private final int type;
    private final String name;
    private String desc;
    private transient CharSequence spName;
    private transient CharSequence spDesc;
    private String icon;
    private transient Object data;

    public SearchItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public CharSequence getSpName() {
        return spName;
    }

    public void setSpName(CharSequence spName) {
        this.spName = spName;
    }

    public CharSequence getSpDesc() {
        return spDesc;
    }

    public void setSpDesc(CharSequence spDesc) {
        this.spDesc = spDesc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
