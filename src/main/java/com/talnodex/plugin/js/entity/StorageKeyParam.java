/*
 * Carries one storage key name, exposed only through a getter.
 */
package com.talnodex.plugin.js.entity;

public class StorageKeyParam {
    private String name;

    public String getName() {
        return name;
    }
}
