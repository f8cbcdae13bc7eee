/*
 * Extends the single-unit wrapper with one quantity per unit, in the model's unit order, each
 * starting at zero. The inherited single-count accessors are redirected to the count at the
 * current unit index, so code written against the parent reads and writes the active unit. Counts
 * are parceled after the parent's fields as a size followed by each BigDecimal.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import android.os.Parcel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 多单位选择中的一个型号: 每个单位各有一个数量(与 unitList 同序, 未填为 0: 选中时的"没有数量则第一单位为 1"逐个比较它们);
 * 单个数量(getCount/setCount)指当前单位 unitIndex 的数量
 */
public class ModelMultiUnitWrapper extends ModelSingleUnitWrapper {
    private List<BigDecimal> counts;

    public ModelMultiUnitWrapper(CommodityModel model) {
        super(model);
        // A null model or a null unit list gives an empty counts list.
        int size = model == null || model.getUnitList() == null ? 0 : model.getUnitList().size();
        counts = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            counts.add(BigDecimal.ZERO);
        }
    }

    protected ModelMultiUnitWrapper(Parcel in) {
        // super(in) runs first because the parent's fields come before the counts in the parcel.
        super(in);
        counts = new ArrayList<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            counts.add((BigDecimal) in.readSerializable());
        }
    }

    public List<BigDecimal> getCounts() {
        return counts;
    }

    public void setCounts(List<BigDecimal> counts) {
        this.counts = counts;
    }

    public BigDecimal getCount(int unitIndex) {
        // An index outside the list, including -1, returns null instead of throwing.
        return unitIndex >= 0 && unitIndex < counts.size() ? counts.get(unitIndex) : null;
    }

    /**
     * 设置某个单位的数量; 超出现有单位个数时补足
     */
    public void setCount(int unitIndex, BigDecimal count) {
        // Pads with zeros up to the index; counts [1] with setCount(3, 5) gives [1, 0, 0, 5]. The
        // index must not be negative, or set throws.
        while (counts.size() <= unitIndex) {
            counts.add(BigDecimal.ZERO);
        }
        counts.set(unitIndex, count);
    }

    @Override
    public BigDecimal getCount() {
        return getCount(getUnitIndex());
    }

    @Override
    public void setCount(BigDecimal count) {
        setCount(getUnitIndex(), count);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The size goes first so the reader knows how many values follow.
        dest.writeInt(counts.size());
        for (BigDecimal count : counts) {
            dest.writeSerializable(count);
        }
    }

    public static final Creator<ModelMultiUnitWrapper> CREATOR = new Creator<ModelMultiUnitWrapper>() {
        @Override
        public ModelMultiUnitWrapper createFromParcel(Parcel in) {
            return new ModelMultiUnitWrapper(in);
        }

        @Override
        public ModelMultiUnitWrapper[] newArray(int size) {
            return new ModelMultiUnitWrapper[size];
        }
    };
}
