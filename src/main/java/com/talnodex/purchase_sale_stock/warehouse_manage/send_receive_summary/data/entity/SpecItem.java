package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

import com.talnodex.purchase_sale_stock.warehouse_manage.entity.CommoditySpec;

/**
 * One spec of a goods model in the in/out summary: its name and its value, as in a stock row.
 */
public class SpecItem extends CommoditySpec {
}
