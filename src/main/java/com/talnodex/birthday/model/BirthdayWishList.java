/*
 * Holds a deserialized wish-list payload whose contents list is handed to callers.
 */
package com.talnodex.birthday.model;

import java.io.Serializable;
import java.util.List;

public class BirthdayWishList implements Serializable {
    private List<WishItem> contents;

    public List<WishItem> getContents() {
        return contents;
    }
}
