/*
 * Carries a storage key name and the value to store under it.
 */
package com.talnodex.plugin.js.entity;

public class StorageSetParam {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
