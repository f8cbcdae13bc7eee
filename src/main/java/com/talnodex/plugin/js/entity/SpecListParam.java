/*
 * Wraps a package-private list of commodity specs behind a getter and setter; isValid returns true
 * for any content, including a null list.
 */
package com.talnodex.plugin.js.entity;

import cn.talnodex.commodity.entity.CommoditySpec;

import java.util.ArrayList;

public class SpecListParam extends ParamBase {

    //商品规格
    ArrayList<CommoditySpec> specList;

    public ArrayList<CommoditySpec> getSpecList() {
        return specList;
    }

    public void setSpecList(ArrayList<CommoditySpec> specList) {
        this.specList = specList;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }
}
