/*
 * A node for list or tree data, holding a code, a display name, check state, a child list, a
 * parent link, the raw source object and an optional map of extra values. Equality and hashing
 * look only at code. Two nodes with the same code but different names are therefore equal in sets,
 * maps and list lookups, and code must be non-null before equals or hashCode is used. toString
 * prints the parent only by its code, so printing a child list never recurses back up into the
 * parent.
 */
package com.talnodex.common.page.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataItem {
    private String code;

    private String name;

    private boolean checked;

    private boolean checkable;

    /**
     * Set on its own and never worked out from children, so it can be true while children is still
     * null.
     */
    private boolean hasChildren;

    private List<DataItem> children;

    private DataItem parent;

    private Object raw;

    private Map<String, Object> extras;

    private boolean expanded;

    /**
     * The shorter constructors fill in the rest: raw is null, hasChildren is false and checkable
     * is true.
     */
    public DataItem(String code, String name) {
        this(code, name, null);
    }

    public DataItem(String code, String name, Object raw) {
        this(code, name, false, raw);
    }

    public DataItem(String code, String name, boolean hasChildren, Object raw) {
        this(code, name, true, hasChildren, raw);
    }

    public DataItem(String code, String name,
                    boolean checkable, boolean hasChildren, Object raw) {
        this.code = code;
        this.name = name;
        this.checkable = checkable;
        this.hasChildren = hasChildren;
        this.raw = raw;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public List<DataItem> getChildren() {
        return children;
    }

    public void setChildren(List<DataItem> children) {
        this.children = children;
    }

    public DataItem getParent() {
        return parent;
    }

    public void setParent(DataItem parent) {
        this.parent = parent;
    }

    public Object getRaw() {
        return raw;
    }

    public void setRaw(Object raw) {
        this.raw = raw;
    }

    public Object putExtra(String key, Object obj) {
        // The map is created on the first put, so getExtra returns null for every key until then.
        // put returns the value the key held before.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        return extras.put(key, obj);
    }

    public Object getExtra(String key) {
        if (extras == null) {
            return null;
        }

        return extras.get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataItem item = (DataItem) o;
        // Matches on code alone and ignores name, check state and children.
        return code.equals(item.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "Item{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", isChecked=" + checked +
                ", checkable=" + checkable +
                ", hasChildren=" + hasChildren +
                ", children=" + children +
                ", parent=" + (parent == null ? null : parent.code) +
                ", raw=" + raw +
                ", extra=" + extras + "}";
    }
}
