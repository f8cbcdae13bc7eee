package com.talnodex.plugin.js.entity;

import java.io.Serializable;

/**
 * One item of ItemListWrapper.data, identified by its key.
 */
public class ItemInfo implements Serializable {
    private String key;

    public String getKey() {
        return key;
    }
}
