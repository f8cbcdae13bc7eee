/*
 * Answers goods-data requests from in-memory caches instead of a remote service. Category reads
 * pass the GoodsCategoryCache result straight to onSuccess, commodities by category come from
 * CommodityCache, and brand and tag lists from ConfigCache. Most other operations report failure
 * with code -256, or -253 for related customers, plus a localized message. Callbacks that are
 * invoked run synchronously, before the method returns. The class holds no fields, so instances
 * share only the caches' state.
 */
package com.talnodex.purchase_sale_stock.goods.data.datasource;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.cache.CommodityCache;
import com.talnodex.purchase_sale_stock.goods.data.cache.GoodsCategoryCache;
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
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;

import cn.talnodex.commodity.entity.CommodityModel;

import java.util.List;
import java.util.Set;

/**
 * Serves categories, brands, tags and cached commodities from local storage;
 * all other requests report a failure.
 */
public class GoodsLocalDataSource implements GoodsDataSource {
    // Not served locally; the callback is never invoked.
    @Override
    public void queryGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback) {
    }

    @Override
    public void queryWarehouseGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    /**
     * Unlike the category reads, an empty outcome becomes a failure, whether the cache had nothing
     * for the category or the status filter removed everything.
     */
    public void getCommoditiesByCategory(String categoryId, GoodsListStatus statusFilter, DataCallback<List<CommodityModel>> callback) {
        List<CommodityModel> models = CommodityCache.getInstance().getByCategory(categoryId);
        // ALL must be skipped as well as null: its code is the empty string, so filtering by it
        // would keep only items whose shelve is exactly empty.
        if (null != statusFilter && GoodsListStatus.ALL != statusFilter) {
            models = CollectionUtils.filter(models, new CollectionUtils.ItemMatcher<CommodityModel>() {
                @Override
                public boolean matches(int position, CommodityModel item) {
                    // TextUtils.equals treats two nulls as equal and null against text as unequal,
                    // so with ON_SALE an item whose shelve is "y" is kept, while one whose shelve
                    // is null or "n" is dropped.
                    return TextUtils.equals(item.getShelve(), statusFilter.getCode());
                }
            });
        }

        if (CollectionUtils.isEmpty(models)) {
            callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
        } else {
            callback.onSuccess(models);
        }

    }

    @Override
    public void getRelatedCustomers(String goodsId, DataCallback<List<CommoditySettingOption>> callback) {
        // The code differs from the -256 used elsewhere, so callers that branch on the code can
        // tell this refusal apart.
        callback.onFailure(-253, StringResources.getString(R.string.wufahuoqushuju));
    }

    public void operateGoods(String goodsId, String key, int type, DataCallback<GoodsOperationResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    public void saveGoodsField(String goodsId, String key, int type, String value, Refreshable callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    public void deleteGoodsBrand(String goodsId, DataCallback<Boolean> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    public void saveGoodsBrand(String goodsId, String brand, Refreshable callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void syncGoods(long timestamp, DataCallback<GoodsSyncResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getCategoryPath(String parentId, DataCallback<List<GoodsCategory>> callback) {
        // The ancestor list goes out unchanged; there is no check for an unknown id, and onFailure
        // is never called.
        callback.onSuccess(GoodsCategoryCache.getInstance().getAncestors(parentId));
    }

    @Override
    public void getSubCategories(String parentId, DataCallback<List<GoodsCategory>> callback) {
        callback.onSuccess(GoodsCategoryCache.getInstance().getDescendants(parentId));
    }

    public void moveGoodsToCategory(String categoryId, List<String> goodsIds, Refreshable callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getAllCategories(DataCallback<List<GoodsCategory>> callback) {
        callback.onSuccess(GoodsCategoryCache.getInstance().getAll());
    }

    @Override
    public void getCategories(String parentId, DataCallback<List<GoodsCategory>> callback) {
        callback.onSuccess(GoodsCategoryCache.getInstance().getChildren(parentId));
    }

    @Override
    public void getCategoriesByIds(Set<String> ids, DataCallback<List<GoodsCategory>> callback) {
        callback.onSuccess(GoodsCategoryCache.getInstance().getByIds(ids));
    }

    @Override
    public void getCategory(String categoryId, DataCallback<GoodsCategory> callback) {
        // The cache result goes out with no null or empty check, so a missing category reaches the
        // caller as whatever the cache returns, through onSuccess.
        callback.onSuccess(GoodsCategoryCache.getInstance().get(categoryId));
    }

    public void findCategory(String categoryId, DataCallback<GoodsCategory> callback) {
        // Not an interface method; it uses the cache's find lookup rather than get and delivers
        // its result the same way.
        callback.onSuccess(GoodsCategoryCache.getInstance().find(categoryId));
    }

    public void refreshCategory(String categoryId, Refreshable callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    public void checkStock(int id, long stock, DataCallback<Boolean> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getGoodsList(GoodsFilter filter, int offset, int limit, DataCallback<List<Goods>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getGoodsModelList(GoodsFilter filter, int offset, int limit, DataCallback<List<CommodityModel>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getBrands(DataCallback<List<GoodsBrand>> callback) {
        List<GoodsBrand> brands = CollectionUtils.map(ConfigCache.loadBrands(), new CollectionUtils.Converter() {
            // The raw Converter hands items over as Object. The cast to CommodityBrand selects the
            // typed overload below; without it the call would resolve to this same method and
            // recurse without end. Any item that is not a CommodityBrand throws ClassCastException
            // here.
            @Override public Object convert(int position, Object rawItem) {
                return convert(position, (CommodityBrand) rawItem);
            }

            public GoodsBrand convert(int position, CommodityBrand pojo) {
                return new GoodsBrand(pojo.getId(), pojo.getName());
            }
        });
        callback.onSuccess(brands);
    }

    @Override
    public void getTags(DataCallback<List<GoodsTag>> callback) {
        // Same two-step conversion as getBrands, from CommodityLabel to GoodsTag, keeping only id
        // and name.
        List<GoodsTag> tags = CollectionUtils.map(ConfigCache.loadTags(), new CollectionUtils.Converter() {
            @Override public Object convert(int position, Object rawItem) {
                return convert(position, (CommodityLabel) rawItem);
            }

            public GoodsTag convert(int position, CommodityLabel pojo) {
                return new GoodsTag(pojo.getId(), pojo.getName());
            }
        });
        callback.onSuccess(tags);
    }

    @Override
    public void searchGoods(String keyword, int page, int pageSize, DataCallback<List<CommodityModel>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void searchGoodsByStatus(String keyword, GoodsListStatus status, DataCallback<List<CommodityModel>> callback) {
        // Locally refused, so the status rule on the interface is not applied here;
        // getCommoditiesByCategory does status filtering per category instead.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getParentCategory(String categoryId, DataCallback<GoodsCategory> callback) {
        // The path runs from the top category down to categoryId itself, so the parent is the
        // entry before the last; a top category has none.
        List<GoodsCategory> path = GoodsCategoryCache.getInstance().getAncestors(categoryId);
        // For a path [top, middle, categoryId] of size 3, the result is index 1, the middle
        // category; a path of size 1 or 0 yields null, delivered through onSuccess rather than
        // onFailure.
        callback.onSuccess(path.size() < 2 ? null : path.get(path.size() - 2));
    }

    @Override
    public void updateCategory(String id, String name, int sortNum, String pid, Refreshable caller) {
        // Category edits are never made locally: the Refreshable gets onFailure with -256, and the
        // cache is not touched.
        caller.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void addCategory(String name, String parentId, int sortNum, DataCallback<GoodsOperationResult> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void checkCategory(String id, DataCallback<Boolean> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void deleteCategory(String id, Refreshable caller) {
        caller.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void sortCategories(String parentId, List<String> ids, Refreshable caller) {
        caller.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void mergeCategory(String oldId, String newId, Refreshable caller) {
        caller.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void checkAdExists(int type, long id, DataCallback<Boolean> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }
}
