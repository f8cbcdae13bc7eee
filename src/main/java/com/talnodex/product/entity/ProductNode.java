/*
 * Wraps a ProductModel either alone or with one of its ProductStandard entries, so one flat list
 * can hold both product rows and standard rows. isProduct and isStandard tell the two apart by
 * whether the standard is null, and both return false when the model is null. position is a
 * separate index that is set after construction.
 */
package com.talnodex.product.entity;

public class ProductNode {
    private ProductModel productModle;
    private ProductStandard productStandard;
    private int position;

    public ProductModel getProductModle() {
        return productModle;
    }

    public ProductStandard getProductStandard() {
        return productStandard;
    }

    public ProductNode(ProductModel productModle) {
        this.productModle = productModle;
    }

    public ProductNode(ProductModel productModle, ProductStandard productStandard) {
        this.productModle = productModle;
        this.productStandard = productStandard;
    }

    public boolean isProduct() {
        return productModle != null && productStandard == null;
    }

    public boolean isStandard() {
        return productModle != null && productStandard != null;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
