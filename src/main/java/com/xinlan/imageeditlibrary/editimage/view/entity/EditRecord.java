/*
 * Common interface whose getType returns an int code naming the kind of record.
 */
package com.xinlan.imageeditlibrary.editimage.view.entity;

public interface EditRecord {
    int getType();
}
