/*
 * Carries the fields of a commodity edit request in package-private fields with getters and
 * setters: a code, an edit flag held as a String, model and spec lists, and a barcode. isValid
 * accepts every instance, so callers that rely on it get no check for empty or null fields.
 */
package com.talnodex.plugin.js.entity;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommoditySpec;

import java.util.ArrayList;

public class CommodityEditParam extends ParamBase {
    //商品编码
    String code;


    //是否是编辑模式
    String isEdit;

    //商品型号
    ArrayList<CommodityModel> modelList;

    //商品规格
    ArrayList<CommoditySpec> specList;
    //条形码

    String barcode;

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }
    public ArrayList<CommodityModel> getModelList() {
        return modelList;
    }

    public void setModelList(ArrayList<CommodityModel> modelList) {
        this.modelList = modelList;
    }

    public ArrayList<CommoditySpec> getSpecList() {
        return specList;
    }

    public void setSpecList(ArrayList<CommoditySpec> specList) {
        this.specList = specList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * Returns true whatever the fields hold, including null lists.
     */
    @Override
    public boolean isValid() {
        return true;


    }
}
