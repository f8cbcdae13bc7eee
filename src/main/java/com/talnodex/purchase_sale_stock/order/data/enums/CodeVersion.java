/*
 * Under Gson, JSON "0" and "1" become OLD and NEW; value holds the same number.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.google.gson.annotations.SerializedName;

public enum CodeVersion {
    @SerializedName("0")
    OLD(0),

    @SerializedName("1")
    NEW(1),
    ;
    int value;

    CodeVersion(int value) {
        this.value = value;
    }

}
