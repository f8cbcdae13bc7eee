package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

/**
 * One spec of a goods model in the in/out summary: its name and its value.
 */
public class SpecItem {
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
