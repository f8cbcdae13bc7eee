/*
 * Parcelable category node with a code, a name, a has-children flag and child codes. The flag is
 * fixed at construction and not derived from childrenCodes, so whoever builds a node keeps the two
 * in step. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类: code 为分类 id 的文本, childrenCodes 为其子分类的 code
 */
public class GoodsCategory implements Parcelable {
    private String code;
    private String name;
    private boolean hasChildren;
    private List<String> childrenCodes;

    /**
     * This constructor leaves childrenCodes null until setChildrenCodes is called.
     */
    public GoodsCategory(String code, String name) {
        this(code, name, false);
    }

    public GoodsCategory(String code, String name, boolean hasChildren) {
        this.code = code;
        this.name = name;
        this.hasChildren = hasChildren;
    }

    protected GoodsCategory(Parcel in) {
        code = in.readString();
        name = in.readString();
        // The flag travels as one byte, 1 or 0.
        hasChildren = in.readByte() != 0;
        // createStringArrayList gives null when a null list was written, so a null childrenCodes
        // survives the round trip.
        childrenCodes = in.createStringArrayList();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public List<String> getChildrenCodes() {
        return childrenCodes;
    }

    public void setChildrenCodes(List<String> childrenCodes) {
        this.childrenCodes = childrenCodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeByte((byte) (hasChildren ? 1 : 0));
        // Copies the list into an ArrayList before writing it.
        dest.writeStringList(childrenCodes == null ? null : new ArrayList<>(childrenCodes));
    }

    public static final Creator<GoodsCategory> CREATOR = new Creator<GoodsCategory>() {
        @Override
        public GoodsCategory createFromParcel(Parcel in) {
            return new GoodsCategory(in);
        }

        @Override
        public GoodsCategory[] newArray(int size) {
            return new GoodsCategory[size];
        }
    };
}
