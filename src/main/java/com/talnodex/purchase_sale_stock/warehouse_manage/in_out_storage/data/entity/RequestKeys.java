package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.entity;

/**
 * Keys of the in/out record queries: the callers' map keys, sent as the same request fields.
 */
public final class RequestKeys {
    /** 1 = in-storage records, anything else out-storage; picks the URL, not sent. */
    public static final String INOUT_TYPE = "inOutType";
    public static final String ID = "id";
    public static final String PAGE_NUM = "pageNum";
    public static final String PAGE_SIZE = "pageSize";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String TYPE = "type";
    public static final String WAREHOUSEID = "warehouseId";
    public static final String FILTERS = "filters";
    public static final String SEARCH_TEXT = "searchText";

    private RequestKeys() {
    }
}
