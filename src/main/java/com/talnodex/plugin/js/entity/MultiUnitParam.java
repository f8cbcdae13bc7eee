/*
 * Carries a commodity's multi-unit flag, its order unit switch and its unit list. Both flags are
 * kept as strings, not parsed into booleans.
 */
package com.talnodex.plugin.js.entity;

import cn.talnodex.commodity.entity.CommodityUnit;

import java.util.ArrayList;

public class MultiUnitParam extends ParamBase {
    //isMultiUnit: 商品是否开启多单位;orderUnitSwitch:订货开关
    private String isMultiUnit;
    private String orderUnitSwitch;
    private ArrayList<CommodityUnit> unitList;

    public String getOrderUnitSwitch() {
        return orderUnitSwitch;
    }

    public void setOrderUnitSwitch(String orderUnitSwitch) {
        this.orderUnitSwitch = orderUnitSwitch;
    }

    public String getIsMultiUnit() {
        return isMultiUnit;
    }

    public void setIsMultiUnit(String isMultiUnit) {
        this.isMultiUnit = isMultiUnit;
    }

    public ArrayList<CommodityUnit> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<CommodityUnit> unitList) {
        this.unitList = unitList;
    }

    /**
     * Always valid, so any flag value or a null unit list passes unchecked.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
