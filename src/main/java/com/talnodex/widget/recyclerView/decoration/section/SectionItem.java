/*
 * Holds the row position a section header sits above, fixed at construction, and a string-keyed
 * map of values for binding its header view. The three put methods and the three get methods share
 * that one map, so a value stored under any name can be read under any other. A repeated key
 * replaces the older value.
 */
package com.talnodex.widget.recyclerView.decoration.section;

import java.util.HashMap;
import java.util.Map;

/**
 * A section header placed above the list row at position, with the values its view shows.
 */
public class SectionItem {
    private final int position;
    private final Map<String, Object> extras = new HashMap<>();

    public SectionItem(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void putData(String key, Object value) {
        extras.put(key, value);
    }

    public Object get(String key) {
        return extras.get(key);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public Object getData(String key) {
        return extras.get(key);
    }
}
