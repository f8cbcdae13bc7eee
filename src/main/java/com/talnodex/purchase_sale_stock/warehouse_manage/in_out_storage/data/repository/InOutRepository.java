package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.repository;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;

import java.util.List;
import java.util.Map;

/**
 * In/out storage records: the lists, one record's detail, a filtered page and a search. The map
 * holds {@link com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.entity.RequestKeys}.
 */
public interface InOutRepository {
    void queryRecordList(Map<String, Object> param, DataCallback<List<RecordDetailBean>> callback);

    void queryRecordDetail(Map<String, Object> param, DataCallback<RecordDetailBean> callback);

    void queryRecordPageByFilters(Map<String, Object> param, DataCallback<List<RecordDetailBean>> callback);

    void searchRecordList(Map<String, Object> param, DataCallback<List<RecordDetailBean>> callback);
}
