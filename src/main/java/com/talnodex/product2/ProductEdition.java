/*
 * Lists the product editions, each with a display name that toString returns instead of the
 * constant's name.
 */
package com.talnodex.product2;

public enum ProductEdition {
    HQT("蓝桥"),
    HQT_SALES("蓝桥试用"),
    HQWQ("蓝桥外业"),
    HQCRM("蓝桥客管"),
    HQYX6("蓝桥销售6");

    private final String productName;

    private ProductEdition(String productName) {
        this.productName = productName;
    }

    @Override
    public String toString() {
        return productName;
    }
}
