/*
 * Parcelable carrier for one cart line update, passing an item ID, a quantity, a unit and an
 * optional price and subtotal between Android components. Fields are written and read in a fixed
 * order that both sides must share.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CartItemUpdateParam implements Parcelable {
    private long modelId;//商品ID
    public BigDecimal unitPrice;//订货时单价
    public BigDecimal num;//数量
    public BigDecimal subTotal;//订货时小计金额
    public long unitId;//单位ID

    /**
     * Leaves unitPrice and subTotal null; they are set later through their public fields.
     */
    public CartItemUpdateParam(long modelId,BigDecimal num,long unitId) {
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
        // Writes modelId, num, unitId, unitPrice, subTotal in that order, and the Parcel
        // constructor reads them in the same order, so reordering or adding a field means changing
        // both.
        dest.writeLong(this.modelId);
        dest.writeSerializable(this.num);
        dest.writeLong(this.unitId);
        dest.writeSerializable(this.unitPrice);
        dest.writeSerializable(this.subTotal);
    }

    protected CartItemUpdateParam(Parcel in) {
        this.modelId = in.readLong();
        this.num = (BigDecimal) in.readSerializable();
        this.unitId = in.readLong();
        this.unitPrice = (BigDecimal) in.readSerializable();
        this.subTotal = (BigDecimal) in.readSerializable();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<CartItemUpdateParam> CREATOR = new Parcelable.Creator<CartItemUpdateParam>() {
        @Override
        public CartItemUpdateParam createFromParcel(Parcel source) {
            return new CartItemUpdateParam(source);
        }

        @Override
        public CartItemUpdateParam[] newArray(int size) {
            return new CartItemUpdateParam[size];
        }
    };
}
