/*
 * Holds one set of request values and passes them between Android components as a Parcelable. The
 * values are a model id, quantity, unit id, commodity and buy flags, customer code, order method,
 * note and a custom discount. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and Android uses CREATOR to rebuild an instance. The discount getters supply
 * defaults for unset values, but the parcel carries the raw fields, so nulls come through a round
 * trip as nulls.
 */
package com.talnodex.commodity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;

import java.math.BigDecimal;

public class CommentParamsEntity implements Parcelable {
    /**
     * 商品id
     */
    private long modelId;
    /**
     * 数量
     */
    private BigDecimal num;
    /**
     * 单位id
     */
    private long unitId;
    /**
     * 是否为商品
     */
    private boolean isCommodity;
    /**
     * 是否为购买
     */
    private boolean isBuy;

    /**
     * 顾客编码
     */
    private String customerCode;

    /**
     * 下单方式
     */
    private int orderMethod;
    /**
     * 订单备注
     */
    private String comment;

    /**
     * 自定义折扣类型
     */
    private DiscountType customizeDiscountType;

    /**
     * 自定义折让
     */
    private BigDecimal customizeDiscountRate;

    /**
     * 自定义折让额
     */
    private BigDecimal customizeDiscountAmount;


    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public boolean isCommodity() {
        return isCommodity;
    }

    public void setCommodity(boolean commodity) {
        isCommodity = commodity;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public int getOrderMethod() {
        return orderMethod;
    }

    public void setOrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    /**
     * Returns DiscountType.NONE when no type was set, so callers need no null check. The field
     * itself stays null and is parcelled as -1.
     */
    public DiscountType getCustomizeDiscountType() {
        if (customizeDiscountType == null) {
            return DiscountType.NONE;
        } else {
            return customizeDiscountType;
        }
    }

    public void setCustomizeDiscountType(DiscountType customizeDiscountType) {
        this.customizeDiscountType = customizeDiscountType;
    }

    /**
     * An unset amount reads as BigDecimal.ZERO, and the field is left unchanged.
     */
    public BigDecimal getCustomizeDiscountAmount() {
        if (customizeDiscountAmount == null) {
            return BigDecimal.ZERO;
        } else {
            return customizeDiscountAmount;
        }
    }

    public void setCustomizeDiscountAmount(BigDecimal customizeDiscountAmount) {
        this.customizeDiscountAmount = customizeDiscountAmount;
    }

    /**
     * Unlike the amount getter, this returns the field as is, which is null if the setter was
     * never called.
     */
    public BigDecimal getCustomizeDiscountRate() {
        return customizeDiscountRate;
    }

    /**
     * A null argument is stored as BigDecimal.ZERO, so after any call to this setter the rate is
     * not null.
     */
    public void setCustomizeDiscountRate(BigDecimal customizeDiscountRate) {
        if(customizeDiscountRate == null){
            customizeDiscountRate = BigDecimal.ZERO;
        }
        this.customizeDiscountRate = customizeDiscountRate;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.modelId);
        dest.writeSerializable(this.num);
        dest.writeLong(this.unitId);
        dest.writeByte(this.isCommodity ? (byte) 1 : (byte) 0);
        dest.writeByte(!this.isBuy ? (byte) 0 : (byte) 1);
        dest.writeString(this.customerCode);
        dest.writeInt(this.orderMethod);
        // The enum is written as its ordinal, with -1 for null. The reader indexes
        // DiscountType.values() with that number, so reordering the constants changes what a
        // parcelled value decodes to.
        dest.writeInt(this.customizeDiscountType == null ? -1 : this.customizeDiscountType.ordinal());
        dest.writeSerializable(this.customizeDiscountAmount);
        dest.writeSerializable(this.customizeDiscountRate);
        dest.writeString(this.comment);
    }

    public CommentParamsEntity() {
    }

    protected CommentParamsEntity(Parcel in) {
        this.modelId = in.readLong();
        this.num = (BigDecimal) in.readSerializable();
        this.unitId = in.readLong();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for each of the two
        // flags.
        this.isCommodity = in.readByte() != 0;
        this.isBuy = in.readByte() != 0;
        this.customerCode = in.readString();
        this.orderMethod = in.readInt();
        int tmpCustomizeDiscountType = in.readInt();
        this.customizeDiscountType = tmpCustomizeDiscountType == -1 ? null : DiscountType.values()[tmpCustomizeDiscountType];
        this.customizeDiscountAmount = (BigDecimal) in.readSerializable();
        this.customizeDiscountRate = (BigDecimal) in.readSerializable();
        this.comment = in.readString();
    }

    public static final Creator<CommentParamsEntity> CREATOR = new Creator<CommentParamsEntity>() {
        @Override
        public CommentParamsEntity createFromParcel(Parcel source) {
            return new CommentParamsEntity(source);
        }

        @Override
        public CommentParamsEntity[] newArray(int size) {
            return new CommentParamsEntity[size];
        }
    };
}
