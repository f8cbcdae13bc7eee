/*
 * A person-selector row whose result index is set after construction rather than passed to the
 * constructor.
 */
package com.talnodex.commonfilters.entity;

/**
 * 选择人员的一行（如发起人员），value 为未选择时显示的值
 */
public class GroupFilter extends SelectorFilterData {
    private int index;

    public GroupFilter() {
        // The index given to the parent is not used: getIndex below returns this class's own
        // field.
        super(0);
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        setTitle(name);
    }

    public void setValue(String value) {
        // Shown as the selector hint while nothing is chosen.
        setDefaultSelectText(value);
    }
}
