/*
 * Links a commodity to one unit of measure, and exchangeRate says how many minimum units that unit
 * equals. The minimum-unit and order-permission flags are strings, read as true only when exactly
 * "y". toString builds the display label from the transient unit name, the rate and minUnitName.
 * Equality and hashing look only at unitId. ExchangeRateComparator orders units by rate through
 * getExchangeRate, so a zero rate counts as 1 there too.
 */
package cn.talnodex.commodity.entity;

import android.text.TextUtils;

import cn.talnodex.collie.hqt.core.dao.annotation.Table;
import cn.talnodex.collie.hqt.core.dao.annotation.Transient;
import cn.talnodex.unit.commodity.BaseKeyEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

@Table("T_H_REF_COMMODITY_UNIT")
public class CommodityUnit extends BaseKeyEntity implements Serializable {

    private long commodityId;
    private long unitId;
    private String unitAlias;
    private String isMinUnit;
    private String isPermitOrder;
    /**
     * Defaults to 1, so a new unit converts one to one.
     */
    private BigDecimal exchangeRate = new BigDecimal(1);

    @Transient
    private String unitName;
    private String minUnitName;
    private boolean checked;

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getUnitAlias() {
        return unitAlias;
    }

    public void setUnitAlias(String unitAlias) {
        this.unitAlias = unitAlias;
    }

    public String getIsMinUnit() {
        return isMinUnit;
    }

    public boolean isMinUnit() {
        return TextUtils.equals(isMinUnit, "y");
    }

    public void setIsMinUnit(String isMinUnit) {
        this.isMinUnit = isMinUnit;
    }

    public String getIsPermitOrder() {
        return isPermitOrder;
    }

    public boolean isPermitOrder() {
        return TextUtils.equals(isPermitOrder, "y");
    }

    public void setIsPermitOrder(String isPermitOrder) {
        this.isPermitOrder = isPermitOrder;
    }

    public BigDecimal getExchangeRate() {
        // compareTo ignores scale, so 0 and 0.00 are both replaced. The 1 is stored back, so later
        // reads return it directly. A null rate throws NullPointerException here.
        if (exchangeRate.compareTo(new BigDecimal(0)) == 0) {
            exchangeRate = new BigDecimal(1);
        }
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getMinUnitName() {
        return minUnitName;
    }

    public void setMinUnitName(String minUnitName) {
        this.minUnitName = minUnitName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 单位显示规则:<br/>
     * 最小单位显示单位名称<br/>
     * 非最小单位 单位名称(兑换数量最小单位名称)
     */
    @Override
    public String toString() {
        // For example, unit "box", rate 12 and minUnitName "bottle" give "box(12bottle)". A
        // minimum unit shows just its name, and an unset unitName prints as "null".
        return isMinUnit() ? getUnitName() : getUnitName() + "(" + getExchangeRate() + minUnitName + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommodityUnit unit = (CommodityUnit) o;
        // commodityId is ignored, so the same unit under two commodities counts as equal.
        return unitId == unit.unitId;
    }

    @Override
    public int hashCode() {
        // hashCode uses only unitId to stay consistent with equals, folding the high 32 bits into
        // the low ones as Long.hashCode does; unitId 5 hashes to 5.
        return (int) (unitId ^ (unitId >>> 32));
    }

    public static class ExchangeRateComparator implements Comparator<CommodityUnit> {

        @Override
        public int compare(CommodityUnit lhs, CommodityUnit rhs) {
            // Ascending by rate; BigDecimal.compareTo treats 12 and 12.0 as equal.
            return lhs.getExchangeRate().compareTo(rhs.getExchangeRate());
        }
    }
}
