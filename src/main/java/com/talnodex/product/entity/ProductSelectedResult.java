/*
 * Holds one picked product or product spec and travels between components as a Parcelable.
 * Equality uses only productID and specID, so results with the same ids but a different code or
 * name are equal. hashCode combines the same two fields, which keeps hash sets and maps consistent
 * with equals.
 */
package com.talnodex.product.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 选中的产品或产品规格; specID 为空表示选的是产品本身. 按 productID 和 specID 判断相等
 */
public class ProductSelectedResult implements Parcelable {
    private String productID;
    private String productCode;
    private String productName;
    private String specID;
    private String specName;

    public ProductSelectedResult() {
    }

    /**
     * Fields must be read in the exact order writeToParcel writes them (id, code, name, spec id,
     * spec name). Changing one side without the other mixes up the values.
     */
    protected ProductSelectedResult(Parcel in) {
        productID = in.readString();
        productCode = in.readString();
        productName = in.readString();
        specID = in.readString();
        specName = in.readString();
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSpecID() {
        return specID;
    }

    public void setSpecID(String specID) {
        this.specID = specID;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductSelectedResult)) {
            return false;
        }
        ProductSelectedResult that = (ProductSelectedResult) o;
        // TextUtils.equals treats two nulls as equal, so two product-level results with a null
        // specID and the same productID match.
        return TextUtils.equals(productID, that.productID) && TextUtils.equals(specID, that.specID);
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0; productID "A" with a null specID gives 31 * "A".hashCode() +
        // 0, the same for every equal result.
        int result = productID == null ? 0 : productID.hashCode();
        return 31 * result + (specID == null ? 0 : specID.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productID);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(specID);
        dest.writeString(specName);
    }

    /**
     * Parcelable requires this creator; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<ProductSelectedResult> CREATOR = new Creator<ProductSelectedResult>() {
        @Override
        public ProductSelectedResult createFromParcel(Parcel in) {
            return new ProductSelectedResult(in);
        }

        @Override
        public ProductSelectedResult[] newArray(int size) {
            return new ProductSelectedResult[size];
        }
    };
}
