/*
 * Wraps one commodity model as it stands in a selection: a unit position, a quantity for that unit
 * and a selected flag. It can travel between Android components as a `Parcelable`, where the model
 * and the count go through Java serialization. The class is also `Serializable` itself.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 选择中的一个型号: 所选单位(unitIndex 为 unitList 中的位置)、该单位的数量和是否选中
 */
public class ModelSingleUnitWrapper implements Parcelable, Serializable {
    private CommodityModel model;
    /**
     * Position of the chosen unit in the model's unit list. It stays 0, the first entry, when only
     * the public constructor is used.
     */
    private int unitIndex;
    /**
     * Quantity in the chosen unit. It stays null until set, because the public constructor leaves
     * it unset.
     */
    private BigDecimal count;
    private boolean selected;

    public ModelSingleUnitWrapper(CommodityModel model) {
        this.model = model;
    }

    /**
     * Fields are read in exactly the order `writeToParcel` writes them. Reordering one side
     * without the other shifts every later field and breaks the casts.
     */
    protected ModelSingleUnitWrapper(Parcel in) {
        model = (CommodityModel) in.readSerializable();
        unitIndex = in.readInt();
        count = (BigDecimal) in.readSerializable();
        // The flag travels as a byte, and any non-zero value reads back as true.
        selected = in.readByte() != 0;
    }

    public CommodityModel getModel() {
        return model;
    }

    public void setModel(CommodityModel model) {
        this.model = model;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(int unitIndex) {
        this.unitIndex = unitIndex;
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(model);
        dest.writeInt(unitIndex);
        dest.writeSerializable(count);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<ModelSingleUnitWrapper> CREATOR = new Creator<ModelSingleUnitWrapper>() {
        @Override
        public ModelSingleUnitWrapper createFromParcel(Parcel in) {
            return new ModelSingleUnitWrapper(in);
        }

        @Override
        public ModelSingleUnitWrapper[] newArray(int size) {
            return new ModelSingleUnitWrapper[size];
        }
    };
}
