package com.talnodex.purchase_sale_stock.warehouse_manage.entity;

/**
 * One spec of a goods model in a stock row: the spec's name and its value ({specName, specVal: {val}}).
 */
public class CommoditySpec {
    private String specName;
    private SpecVal specVal;

    public String getSpecName() {
        return specName;
    }

    public SpecVal getSpecVal() {
        return specVal;
    }

    public static class SpecVal {
        private String val;

        public String getVal() {
            return val;
        }
    }
}
