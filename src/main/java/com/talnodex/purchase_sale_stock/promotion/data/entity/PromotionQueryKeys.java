package com.talnodex.purchase_sale_stock.promotion.data.entity;

/**
 * The keys of a promotion query (list: page, period, status, type, search text; detail: type, id).
 */
public interface PromotionQueryKeys {
    String PAGE_NUM = "pageNum";
    String PAGE_SIZE = "pageSize";
    String START_TIME = "startTime";
    String END_TIME = "endTime";
    String STATUS = "status";
    String TYPE = "type";
    String SEARCH_TEXT = "searchText";
    String ID = "id";
}
