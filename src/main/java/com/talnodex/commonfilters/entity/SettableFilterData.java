/*
 * Filter item that reports whether data is set and clears it.
 */
package com.talnodex.commonfilters.entity;

public interface SettableFilterData extends FilterItem {
    boolean hasDataSetted();

    void clearAllSetted();
}
