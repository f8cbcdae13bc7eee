package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.entity;

import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;

import java.util.List;

/**
 * The data of a record list reply: one page of records.
 */
public class RecordListResponse {
    public List<RecordDetailBean> result;
}
