/*
 * Holds the data behind a status filter: a fixed leading "all" option given as a name and code, a
 * list of status items that each carry their own checked flag, and a switch for multiple
 * selection. StatusFilterWrap reads and flips the items' flags directly, so the checked state
 * lives on this object and is serialized with it.
 */
package com.talnodex.commonfilters.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 状态筛选：选项前有一个"全部"项（allName），选中"全部"即不限状态
 */
public class StatusFilter implements FilterItem, Serializable {
    private final String allName;
    private final String allCode;
    private int index;
    private String title;
    private boolean multipleSelected;
    /**
     * Starts non-null, and setItems keeps it that way by substituting an empty list for null, so
     * isEmpty and the view can iterate it without a null check.
     */
    private List<Item> items = new ArrayList<>();

    public StatusFilter(String allName, String allCode) {
        this.allName = allName;
        this.allCode = allCode;
    }

    public String getAllName() {
        return allName;
    }

    public String getAllCode() {
        return allCode;
    }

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

    public boolean isMultipleSelected() {
        return multipleSelected;
    }

    public void setMultipleSelected(boolean multipleSelected) {
        this.multipleSelected = multipleSelected;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items != null ? items : new ArrayList<Item>();
    }

    @Override
    public boolean isEmpty() {
        // Only the status items count here. A filter with an "all" option but no items reports
        // empty, and its view draws nothing.
        return items.isEmpty();
    }

    public static class Item implements Serializable {
        private final String name;
        private final String code;
        /**
         * Flipped by the view on each chip click. When no item is checked, the view shows the
         * "all" chip as selected.
         */
        private boolean checked;

        public Item(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
