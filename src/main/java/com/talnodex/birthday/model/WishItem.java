package com.talnodex.birthday.model;

import java.io.Serializable;

/**
 * One birthday wish of a BirthdayWishList or WishPage; no field is read in the checkout.
 */
public class WishItem implements Serializable {
}
