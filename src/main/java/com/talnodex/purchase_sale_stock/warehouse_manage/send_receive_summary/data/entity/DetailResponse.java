package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

import java.util.List;

/**
 * The in/out records of one model (see {@link DetailQuery}).
 */
public class DetailResponse {

    public static class DetailItem {
        private List<SpecItem> spec;

        public List<SpecItem> getSpec() {
            return spec;
        }
    }
}
