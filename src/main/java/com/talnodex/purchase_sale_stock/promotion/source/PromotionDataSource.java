package com.talnodex.purchase_sale_stock.promotion.source;

import cn.talnodex.promotion.Promotion;

import com.talnodex.base.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Where the promotions come from: the server or the cache of its earlier answers. The query keys
 * are those of {@link com.talnodex.purchase_sale_stock.promotion.data.entity.PromotionQueryKeys}.
 */
public interface PromotionDataSource {

    void queryList(Map<String, ?> params, DataCallback<List<Promotion>> callback);

    void queryDetail(Map<String, ?> params, DataCallback<Promotion> callback);
}
