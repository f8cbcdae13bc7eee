/*
 * Routes every goods-data request to one of two GoodsDataSource delegates held from construction
 * on. Lookups of categories, category paths, brands and tags go to the local source. Listing,
 * searching, querying, syncing, ad checks, related customers and all category writes go to the
 * remote one. Only searchGoodsByStatus, and searchAllGoods through it, uses both: it asks local
 * first and hands the caller's callback to remote if local reports failure. Results reach the
 * caller only through the callback or Refreshable that the chosen delegate invokes.
 */
package com.talnodex.purchase_sale_stock.goods.data.datasource;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.purchase_sale_stock.goods.data.entity.Goods;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsBrand;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsOperationResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSyncResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsTag;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;

import cn.talnodex.commodity.entity.CommodityModel;

import java.util.List;
import java.util.Set;

public class FallbackGoodsDataSource implements GoodsDataSource {
    private final GoodsDataSource remote;
    /**
     * The remote source answers every lookup delegated here with an immediate -256 failure, so
     * local is the only source that can return categories, brands, tags or category paths.
     */
    private final GoodsDataSource local;

    /**
     * Pairs the concrete remote and local sources. The public constructor accepts any two
     * GoodsDataSource instances in the same roles.
     */
    public static FallbackGoodsDataSource create() {
        GoodsRemoteDataSource remote = new GoodsRemoteDataSource();
        GoodsLocalDataSource local = new GoodsLocalDataSource();
        return new FallbackGoodsDataSource(remote, local);
    }

    public FallbackGoodsDataSource(GoodsDataSource remote, GoodsDataSource local) {
        this.remote = remote;
        this.local = local;
    }

    @Override
    public void getGoodsList(GoodsFilter goodsFilter, int pageNum, int pageSize, DataCallback<List<Goods>> callback) {
        // The filter is not checked here; the remote source calls toRequestParam on it, so it must
        // not be null.
        remote.getGoodsList(goodsFilter, pageNum, pageSize, callback);
    }

    @Override
    public void getCategories(String parentId, DataCallback<List<GoodsCategory>> callback) {
        local.getCategories(parentId, callback);
    }

    @Override
    public void searchGoods(String keyword, int pageNum, int pageSize, DataCallback<List<CommodityModel>> callback) {
        remote.searchGoods(keyword, pageNum, pageSize, callback);
    }

    /**
     * A null status reaches the remote source as no shelf filter, the same as GoodsListStatus.ALL,
     * and the remote request asks for every match in one page.
     */
    public void searchAllGoods(String keyword, DataCallback<List<CommodityModel>> callback) {
        searchGoodsByStatus(keyword, null, callback);
    }

    // Tries the local source first and falls back to the remote one on failure.
    @Override
    public void searchGoodsByStatus(final String keyword, final GoodsListStatus status, final DataCallback<List<CommodityModel>> callback) {
        // A success from local is final even when the list is empty, because only onFailure
        // triggers the remote search.
        local.searchGoodsByStatus(keyword, status, new DataCallback<List<CommodityModel>>() {
            @Override
            public void onSuccess(List<CommodityModel> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The local error code and message are dropped, and the original callback goes
                // straight to remote, so the caller sees only the remote outcome.
                remote.searchGoodsByStatus(keyword, status, callback);
            }
        });
    }

    @Override
    public void queryGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback) {
        remote.queryGoods(request, callback);
    }

    @Override
    public void getSubCategories(String parentId, DataCallback<List<GoodsCategory>> callback) {
        local.getSubCategories(parentId, callback);
    }

    @Override
    public void getCategoriesByIds(Set<String> ids, DataCallback<List<GoodsCategory>> callback) {
        local.getCategoriesByIds(ids, callback);
    }

    @Override
    public void getCategory(String id, DataCallback<GoodsCategory> callback) {
        local.getCategory(id, callback);
    }

    @Override
    public void getParentCategory(String id, DataCallback<GoodsCategory> callback) {
        local.getParentCategory(id, callback);
    }

    @Override
    public void getGoodsModelList(GoodsFilter goodsFilter, int pageNum, int pageSize, DataCallback<List<CommodityModel>> callback) {
        remote.getGoodsModelList(goodsFilter, pageNum, pageSize, callback);
    }

    @Override
    public void getBrands(DataCallback<List<GoodsBrand>> callback) {
        local.getBrands(callback);
    }

    @Override
    public void getTags(DataCallback<List<GoodsTag>> callback) {
        local.getTags(callback);
    }

    @Override
    public void queryWarehouseGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback) {
        remote.queryWarehouseGoods(request, callback);
    }

    /**
     * Category writes report through the Refreshable: refresh on success, onFailure otherwise. No
     * callback result is returned.
     */
    @Override
    public void updateCategory(String id, String name, int sortNum, String pid, Refreshable caller) {
        remote.updateCategory(id, name, sortNum, pid, caller);
    }

    @Override
    public void checkCategory(String id, DataCallback<Boolean> callback) {
        remote.checkCategory(id, callback);
    }

    @Override
    public void deleteCategory(String id, Refreshable caller) {
        remote.deleteCategory(id, caller);
    }

    @Override
    public void addCategory(String name, String parentId, int sortNum, DataCallback<GoodsOperationResult> callback) {
        remote.addCategory(name, parentId, sortNum, callback);
    }

    @Override
    public void sortCategories(String parentId, List<String> ids, Refreshable caller) {
        remote.sortCategories(parentId, ids, caller);
    }

    @Override
    public void getCategoryPath(String parentId, DataCallback<List<GoodsCategory>> callback) {
        local.getCategoryPath(parentId, callback);
    }

    /**
     * The time is sent to the server as syncTime. The GoodsSyncResult that comes back carries the
     * server's last update time alongside the entities.
     */
    @Override
    public void syncGoods(long time, DataCallback<GoodsSyncResult> callback) {
        remote.syncGoods(time, callback);
    }

    @Override
    public void mergeCategory(String oldId, String newId, Refreshable caller) {
        remote.mergeCategory(oldId, newId, caller);
    }

    @Override
    public void checkAdExists(int type, long id, DataCallback<Boolean> callback) {
        remote.checkAdExists(type,id,callback);
    }

    @Override
    public void getAllCategories(DataCallback<List<GoodsCategory>> callback) {
        local.getAllCategories(callback);
    }

    @Override
    public void getRelatedCustomers(String modelPprtId, DataCallback<List<CommoditySettingOption>> callback) {
        remote.getRelatedCustomers(modelPprtId,callback);
    }
}
