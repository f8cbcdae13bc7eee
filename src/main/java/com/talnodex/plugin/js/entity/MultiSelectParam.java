/*
 * Describes a selection list: a multiple flag held as a string and a list of key/value items, each
 * carrying its own checked state. Both the list holder and its items are Serializable.
 */
package com.talnodex.plugin.js.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiSelectParam extends ParamBase implements Serializable {
    private String multiple;
    private ArrayList<SelectItem> source;

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public ArrayList<SelectItem> getSource() {
        return source;
    }

    public void setSource(ArrayList<SelectItem> source) {
        this.source = source;
    }

    /**
     * Always valid, so a null or empty source list passes and callers must handle it.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * The two-argument constructor sets key and value together, while the no-argument one leaves
     * both null. isChecked starts false in either case and changes only through setChecked.
     */
    public static class SelectItem implements Serializable {
        private boolean isChecked;
        private String key;
        private String value;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public SelectItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public SelectItem() {}
    }
}
