/*
 * Holds a commodity quantity in one unit, plus a cached total converted to the minimum unit. The
 * constructor and both setters recompute that total after every change, so it always matches the
 * current unit and count. Static helpers pick the default, minimum or minimum orderable unit from
 * a commodity's unit list. Equality and hashing compare counts numerically, so scale differences
 * such as 2 versus 2.00 do not matter.
 */
package cn.talnodex.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;

// 商品数量：{商品单位：数量}
public class UnitCount implements Serializable {

    private CommodityUnit unit;
    private BigDecimal count;
    private BigDecimal minUnitTotalCount; //商品转换的最小单位的累计数量

    public UnitCount(CommodityUnit unit, BigDecimal count) {
        this.unit = unit;
        // A null count becomes zero, so the multiplication in updateMinUnitTotalCount and the
        // compareTo in equals never see null.
        this.count = count == null ? new BigDecimal(0) : count;
        updateMinUnitTotalCount();
    }

    public CommodityUnit getUnit() {
        return unit;
    }

    public void setUnit(CommodityUnit unit) {
        this.unit = unit;
        updateMinUnitTotalCount();
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count == null ? new BigDecimal(0) : count;
        updateMinUnitTotalCount();
    }

    /**
     * 自动计算转换为最小单位的累计数量
     */
    private void updateMinUnitTotalCount() {
        if (unit != null) {
            BigDecimal exchangeRate = unit.getExchangeRate();
            // A missing, zero or negative exchange rate is treated as 1. For example, rate 12 and
            // count 3 give 36, while rate 0 and count 3 give 3.
            if (exchangeRate == null || exchangeRate.compareTo(new BigDecimal(0)) <= 0) {
                exchangeRate = new BigDecimal(1);
            }
            minUnitTotalCount = exchangeRate.multiply(count);
        } else {
            // With no unit there is nothing to convert from, so the total is zero.
            minUnitTotalCount = new BigDecimal(0);
        }
    }

    public BigDecimal getMinUnitTotalCount() {
        return minUnitTotalCount;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof UnitCount) {
            UnitCount temp = (UnitCount) o;
            // compareTo ignores scale, so counts 2 and 2.00 match; units must both be null or be
            // equal.
            if (this.count.compareTo(temp.count) == 0
                    && (this.unit == null ? temp.unit == null : this.unit.equals(temp.unit)))
                result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Zero counts hash to 0, and other counts strip trailing zeros first, so 2.0 and 2.00 hash
        // alike, matching equals. The unit does not take part in the hash.
        return count.signum() == 0 ? 0 : count.stripTrailingZeros().hashCode();
    }

    @Override
    public UnitCount clone() {
        // The copy shares the same unit object and count value, and its converted total is
        // computed again.
        return new UnitCount(this.unit, this.count);
    }

    /**
     * 商品的售卖单位
     */
    public static UnitCount getDefaultUnitCount(CommodityEntity commodity) {
        return getDefaultUnitCount(commodity, new BigDecimal(0));
    }

    public static UnitCount getDefaultUnitCount(CommodityEntity commodity, BigDecimal value) {
        if (commodity == null) {
            // A null commodity yields null instead of a UnitCount.
            return null;
        }
        return new UnitCount(getMinUnit(commodity), value);
    }

    /**
     * 商品最小单位
     */
    public static CommodityUnit getMinUnit(CommodityEntity commodity) {
        if (commodity.getUnitList() == null || commodity.getUnitList().size() == 0) {
            return null;
        }
        for (CommodityUnit unit : commodity.getUnitList()) {
            // The first unit flagged "y" wins; if none is flagged, the first unit in the list is
            // returned.
            if ("y".equals(unit.getIsMinUnit())) {
                return unit;
            }
        }
        return commodity.getUnitList().get(0);
    }

    /**
     * 商品可订最小单位
     */
    public static CommodityUnit getMinPermitOrderUnit(CommodityEntity commodity) {
        if (commodity.getUnitList() == null || commodity.getUnitList().size() == 0) {
            return null;
        }
        // Sorts the commodity's own unit list in place, so every holder of that list sees the new
        // order. The first orderable unit after sorting is returned, otherwise the first unit.
        Collections.sort(commodity.getUnitList(), new CommodityUnit.ExchangeRateComparator());
        for (CommodityUnit unit : commodity.getUnitList()) {
            if (unit.isPermitOrder()) {
                return unit;
            }
        }
        return commodity.getUnitList().get(0);
    }

    public static String getMinUnitName(CommodityEntity commodity) {
        // Takes the name of the unit chosen by getMinUnit.
        return getMinUnit(commodity).getUnitName();
    }

    @Override
    public String toString() {
        // The unit is shown by name, or null when no unit is set.
        return "{" + "unit:" + (unit == null ? null : unit.getUnitName())  + ", count:" + count + "}";
    }

}
