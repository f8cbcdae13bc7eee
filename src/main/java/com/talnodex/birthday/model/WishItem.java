package com.talnodex.birthday.model;

import java.io.Serializable;

/**
 * One birthday wish of a BirthdayWishList, or one wish page of a WishPage (wishId and title) that a
 * wish is sent with.
 */
public class WishItem implements Serializable {
    private String wishId;
    private String title;

    public String getWishId() {
        return wishId;
    }

    public String getTitle() {
        return title;
    }
}
