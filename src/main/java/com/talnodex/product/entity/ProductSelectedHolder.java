/*
 * Mutable container for a single ProductSelectedResult, which stays null until
 * setProductSelectedResult is called.
 */
package com.talnodex.product.entity;

public class ProductSelectedHolder {

    private ProductSelectedResult productSelectedResult;

    public ProductSelectedResult getProductSelectedResult() {
        return productSelectedResult;
    }

    public void setProductSelectedResult(ProductSelectedResult productSelectedResult) {
        this.productSelectedResult = productSelectedResult;
    }
}
