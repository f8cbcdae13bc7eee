/*
 * Parcelable carrier for a gift line update, made of an item ID, a quantity and a unit. It is
 * built like CartItemUpdateParam but has no price fields.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class GiftUpdateParam implements Parcelable {
    private long modelId;//商品ID
    public BigDecimal num;//数量
    public long unitId;//单位ID

    public GiftUpdateParam(long modelId,BigDecimal num,long unitId) {
        this.modelId = modelId;
        this.num = num;
        this.unitId = unitId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes modelId, num, unitId in that order; the Parcel constructor must read them in this
        // same order.
        dest.writeLong(this.modelId);
        dest.writeSerializable(this.num);
        dest.writeLong(this.unitId);
    }

    protected GiftUpdateParam(Parcel in) {
        this.modelId = in.readLong();
        this.num = (BigDecimal) in.readSerializable();
        this.unitId = in.readLong();
    }

    /**
     * Android calls CREATOR to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<GiftUpdateParam> CREATOR = new Parcelable.Creator<GiftUpdateParam>() {
        @Override
        public GiftUpdateParam createFromParcel(Parcel source) {
            return new GiftUpdateParam(source);
        }

        @Override
        public GiftUpdateParam[] newArray(int size) {
            return new GiftUpdateParam[size];
        }
    };
}
