package com.talnodex.birthday.model;

import java.util.List;

/**
 * One page of birthday wishes and the cursor of the next page.
 */
public class WishPage {

    private List<WishItem> items;
    private String nextCursor;

    public List<WishItem> getItems() {
        return items;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
