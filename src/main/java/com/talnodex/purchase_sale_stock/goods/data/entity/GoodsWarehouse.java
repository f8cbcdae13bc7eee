/*
 * Parcelable warehouse reference holding a code and a name, written and read in that order.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选商品时限定的仓库: code 为仓库 id 的文本
 */
public class GoodsWarehouse implements Parcelable {
    private String code;
    private String name;

    public GoodsWarehouse(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads the code, then the name, mirroring writeToParcel; changing the order on only one side
     * swaps the two values on the receiving end.
     */
    protected GoodsWarehouse(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    /**
     * Lets Parcel reads and Intent extras rebuild instances through the Parcel constructor.
     */
    public static final Creator<GoodsWarehouse> CREATOR = new Creator<GoodsWarehouse>() {
        @Override
        public GoodsWarehouse createFromParcel(Parcel in) {
            return new GoodsWarehouse(in);
        }

        @Override
        public GoodsWarehouse[] newArray(int size) {
            return new GoodsWarehouse[size];
        }
    };
}
