/*
 * Describes a filter chosen on another page: an index, a name, a shown value, the page class to
 * start and its parameters.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 点击后打开 clazz 页面选择的筛选条件，params 作为页面参数，value 为显示的当前值
 */
public class ChooseFilterItem implements FilterItem, Serializable {
    private int index;
    private String name;
    private String value;
    /**
     * ActivityResultHandler copies these into the launch Intent by runtime type and skips values
     * of other types.
     */
    private HashMap<String, Object> params;
    private Class clazz;

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when no page class is set, since there is nothing to open.
        return clazz == null;
    }
}
