/*
 * Implements GoodsDataSource over HTTP. Each networked method fills a RequestParamBuilder, posts
 * it to an AppConfig URL through the application's sync HTTP client, and maps the returned
 * ResultHolder onto a DataCallback or Refreshable, mostly through RequestHelper. post hands back
 * its ResultHolder directly, so each method has the reply in hand before it calls back. Category,
 * brand, tag and category-path lookups have no request here and fail at once with code -256.
 * syncGoods and getRelatedCustomers unpack the holder by hand, and deleteCategory, sortCategories
 * and mergeCategory share handleDone.
 */
package com.talnodex.purchase_sale_stock.goods.data.datasource;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.entity.CustomTemplate;
import com.talnodex.db.entity.CommodityModelEntity;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.Goods;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsBrand;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsListResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsOperationResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSyncResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsTag;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelPage;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ListJsonUtil;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.request.BoolResultMapper;
import com.talnodex.util.request.RequestHelper;
import com.talnodex.util.request.ResultMapper;

import cn.talnodex.commodity.entity.CommodityModel;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRemoteDataSource implements GoodsDataSource {
    @Override
    public void getGoodsList(GoodsFilter goodsFilter, int pageNum, int pageSize, DataCallback<List<Goods>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageNum", pageNum);
        builder.put("pageSize", pageSize);
        builder.put("filter", goodsFilter.toRequestParam());
        // The mapper keeps only the records of GoodsListResult and drops any paging fields.
        // goodsFilter must be non-null because toRequestParam is called on it.
        RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getGoodsListUrl(), builder.build(), GoodsListResult.class)
                , callback, (ResultMapper<GoodsListResult, List<Goods>>) GoodsListResult::getRecords);
    }

    @Override
    public void getCategories(String parentId, DataCallback<List<GoodsCategory>> callback) {
        // Immediate fixed failure with no request. FallbackGoodsDataSource routes this lookup to
        // the local source instead.
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void searchGoods(String keyword, int pageNum, int pageSize, DataCallback<List<CommodityModel>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageNum", pageNum);
        builder.put("pageSize", pageSize);
        builder.put("searchText", (Object) keyword);
        builder.put("searchType", 1);
        builder.put("searchResult", 1);
        // filter and customerCode are sent explicitly as null rather than left out, and promotions
        // are not queried.
        builder.put("filter", (Object) null);
        builder.put("customerCode", (Object) null);
        builder.put("isQueryPromo", (Object) "n");
        RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getGoodsSearchUrl(), builder.build(), GoodsSearchResult.class)
                , callback, (ResultMapper<GoodsSearchResult, List<CommodityModel>>) result -> result.getModelPage().getRecords());
    }

    @Override
    public void searchGoodsByStatus(String keyword, GoodsListStatus status, DataCallback<List<CommodityModel>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageNum", 1);
        // Page 1 with Integer.MAX_VALUE as its size asks for every match in a single page, which
        // is why this method takes no paging arguments.
        builder.put("pageSize", Integer.MAX_VALUE);
        builder.put("searchText", (Object) keyword);
        builder.put("searchType", 2);
        builder.put("searchResult", 1);
        // Null and ALL both mean no shelf restriction, and the filter goes out as null. Any other
        // status sends a filter such as {"shevle": code}.
        if (status != null && GoodsListStatus.ALL != status) {
            try {
                JSONObject filter = new JSONObject();
                filter.put("shevle", status.getCode());
                builder.putAsJson("filter", filter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            builder.put("filter", (Object) null);
        }
        builder.put("customerCode", (Object) null);
        builder.put("isQueryPromo", (Object) "n");
        RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getGoodsSearchUrl(), builder.build(), GoodsSearchResult.class)
                , callback, (ResultMapper<GoodsSearchResult, List<CommodityModel>>) result -> result.getModelPage().getRecords());
    }

    @Override
    public void queryGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageNum", request.pageIndex);
        builder.put("pageSize", request.pageSize);
        builder.put("searchText", (Object) request.keyword);
        // This uses searchType 2 like searchGoodsByStatus, whereas searchGoods and
        // queryWarehouseGoods send 1.
        builder.put("searchType", 2);
        builder.put("searchResult", 1);
        builder.put("filter", (Object) null);
        builder.put("customerCode", (Object) request.customerCode);
        builder.put("isQueryPromo", (Object) request.isQueryPromo);
        builder.put("isQueryWIP", (Object) request.isQueryWIP);
        builder.put("is4Order", (Object) request.is4Order);
        // handleData passes the whole GoodsSearchResult through without a mapper, so the caller
        // also gets the paging data that the list-returning searches drop.
        RequestHelper.handleData(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getGoodsSearchUrl(), builder.build()
                , GoodsSearchResult.class), callback);
    }

    @Override
    public void getSubCategories(String parentId, DataCallback<List<GoodsCategory>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getCategoriesByIds(Set<String> ids, DataCallback<List<GoodsCategory>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getCategory(String id, DataCallback<GoodsCategory> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getParentCategory(String id, DataCallback<GoodsCategory> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getGoodsModelList(GoodsFilter goodsFilter, int pageNum, int pageSize, DataCallback<List<CommodityModel>> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageNum", pageNum);
        builder.put("pageSize", pageSize);
        builder.put("filter", goodsFilter.toRequestParam());
        // isQueryWIP is fixed at "y" here, while queryGoods and queryWarehouseGoods take it from
        // the request.
        builder.put("isQueryWIP", (Object) "y");
        RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getGoodsModelListUrl(), builder.build(), ModelPage.class)
                , callback, (ResultMapper<ModelPage, List<CommodityModel>>) ModelPage::getRecords);
    }

    @Override
    public void getBrands(DataCallback<List<GoodsBrand>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getTags(DataCallback<List<GoodsTag>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void queryWarehouseGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("pageNum", request.pageIndex);
        builder.put("pageSize", request.pageSize);
        builder.put("searchText", (Object) request.keyword);
        builder.put("searchType", 1);
        builder.put("searchResult", 1);
        builder.put("customerCode", (Object) request.customerCode);
        builder.put("isQueryPromo", (Object) request.isQueryPromo);
        builder.put("isQueryWIP", (Object) request.isQueryWIP);
        builder.put("is4Order", (Object) request.is4Order);
        try {
            JSONObject filter = new JSONObject();
            // Unlike the other searches, a filter is always built here. It holds the warehouse ids
            // as a JSON array and onlyPermitOrderUnit, and a shelf code is added only when
            // listStatus is set and not ALL.
            filter.put("warehouseId", new JSONArray(request.warehouseId));
            filter.put("onlyPermitOrderUnit", request.onlyPermitOrderUnit);
            if (request.listStatus != null && GoodsListStatus.ALL != request.listStatus) {
                filter.put("shevle", request.listStatus.getCode());
            }
            builder.putAsJson("filter", filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestHelper.handleData(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getGoodsSearchUrl(), builder.build()
                , GoodsSearchResult.class), callback);
    }

    @Override
    public void updateCategory(String id, String name, int sortNum, String pid, Refreshable caller) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("id", (Object) id);
        builder.put("name", (Object) name);
        builder.put("parentId", (Object) pid);
        builder.put("sortNum", sortNum);
        // handleStatus reports only success or failure to the Refreshable; no data from the reply
        // is used.
        RequestHelper.handleStatus(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getUpdateCategoryUrl(), builder.build(), JsonElement.class)
                , caller);
    }

    @Override
    public void checkCategory(String id, DataCallback<Boolean> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("id", (Object) id);
        builder.put("isQueryChild", (Object) "n");
        // The check is true only when the reply's result field equals "y". Any other value maps to
        // false rather than to a failure.
        RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getCheckCategoryUrl(), builder.build(), JsonElement.class)
                , callback, (BoolResultMapper<JsonElement, Boolean>) element -> "y".equals(element.getAsJsonObject().get("result").getAsString()));
    }

    @Override
    public void deleteCategory(String id, Refreshable caller) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("id", (Object) id);
        // Success needs result to be exactly "success". Any other value makes handleDone report
        // -256 instead of refreshing.
        handleDone(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getDeleteCategoryUrl(), builder.build(), JsonElement.class)
                , caller, element -> "success".equals(element.getAsJsonObject().get("result").getAsString()));
    }

    @Override
    public void addCategory(String name, String parentId, int sortNum, DataCallback<GoodsOperationResult> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("name", (Object) name);
        builder.put("sortNum", sortNum);
        builder.put("parentId", (Object) parentId);
        RequestHelper.handleData(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getAddCategoryUrl(), builder.build(), GoodsOperationResult.class)
                , callback);
    }

    @Override
    public void sortCategories(String parentId, List<String> ids, Refreshable caller) {
        RequestParamBuilder builder = new RequestParamBuilder();
        // For a null or empty id list no "list" key is added, yet the request is still posted.
        if (!CollectionUtils.isEmpty(ids)) {
            builder.put("list", ListJsonUtil.convertList(ids, new ListJsonUtil.ListItemConverter() {

                @Override
                public Object convert(int position, Object item) {
                    // convert receives a zero-based position, and toSortItemJson stores it plus
                    // one. For example, ids ["7","3"] become
                    // [{"id":7,"sortNum":1},{"id":3,"sortNum":2}], with ids parsed to long by
                    // NumberUtils.toLong.
                    return toSortItemJson(position, (String) item);
                }

                public JSONObject toSortItemJson(int index, String id) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id", NumberUtils.toLong(id));
                        obj.put("sortNum", index + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return obj;
                }
            }));
        }
        handleDone(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getSortCategoryUrl(), builder.build(), JsonElement.class)
                , caller, element -> "success".equals(element.getAsJsonObject().get("result").getAsString()));
    }

    @Override
    public void getCategoryPath(String parentId, DataCallback<List<GoodsCategory>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void syncGoods(long time, DataCallback<GoodsSyncResult> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("syncTime", time);
        // The TypeToken tells the client to parse data as a list of CommodityModelEntity, which is
        // what the cast further down relies on.
        ResultHolder resultHolder = SOSApplication.getInstance()
                .getSyncHttpClient().post(AppConfig.getGoodsSyncUrl(), builder.build()
                        , new TypeToken<List<CommodityModelEntity>>() {
                        });
        // With no holder at all there is no transport code, so -256 stands in. An unsuccessful
        // holder passes its own code instead, with the same network-failure message.
        if (resultHolder == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        if (!resultHolder.isSuccess()) {
            callback.onFailure(resultHolder.code, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        RemoteResult result = resultHolder.data;
        if (result == null) {
            callback.onFailure(-256, StringResources.getString(R.string.return_erro));
        } else {
            // The server's description is preferred, and the generic return-error text is used
            // only when it is empty. msg is used only on the failure paths below.
            String msg = result.getDesc();
            if (TextUtils.isEmpty(msg)) {
                msg = StringResources.getString(R.string.return_erro);
            }
            int syncCode = result.getResultCode();
            if (!result.isSuccess()) {
                callback.onFailure(syncCode, msg);
            } else {
                // A successful result with null data still counts as a failure and carries the
                // server's result code.
                List<CommodityModelEntity> list = (List<CommodityModelEntity>) result.getData();
                if (list == null) {
                    callback.onFailure(syncCode, msg);
                } else {
                    // The server's lastUpdateTime string is parsed to a long and packed with the
                    // entities into GoodsSyncResult.
                    callback.onSuccess(new GoodsSyncResult(list, NumberUtils.toLong(result.getLastUpdateTime())));
                }
            }
        }
    }

    @Override
    public void mergeCategory(String oldId, String newId, Refreshable caller) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("originalId", (Object) oldId);
        builder.put("latestId", (Object) newId);
        // The original and latest category ids are sent with isDelOriginal fixed at "y".
        // Completion is judged the same way as in deleteCategory.
        builder.put("isDelOriginal", (Object) "y");
        handleDone(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getMergeCategoryUrl(), builder.build(), JsonElement.class)
                , caller, element -> "success".equals(element.getAsJsonObject().get("result").getAsString()));
    }

    @Override
    public void checkAdExists(int type, long id, DataCallback<Boolean> callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("linkId", id);
        builder.put("type", type);
        // The ad check is true only when isExistsAd is "1"; every other value gives false.
        RequestHelper.handle(SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getCheckAdExistsUrl(), builder.build(), JsonElement.class)
                , callback, (BoolResultMapper<JsonElement, Boolean>) element -> "1".equals(element.getAsJsonObject().get("isExistsAd").getAsString()));
    }

    @Override
    public void getAllCategories(DataCallback<List<GoodsCategory>> callback) {
        callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void getRelatedCustomers(String modelPprtId, DataCallback<List<CommoditySettingOption>> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // The given id is sent as the template id, and allFields is fixed at "1".
        builder.put("templateId", (Object) modelPprtId);
        builder.put("allFields", (Object) "1");
        ResultHolder resultHolder = SOSApplication.getInstance()
                .getSyncHttpClient().post(AppConfig.getCustomTemplateUrl(), builder.build(),
                        CustomTemplate.class);
        if (resultHolder == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        if (!resultHolder.isSuccess()) {
            callback.onFailure(resultHolder.code, StringResources.getString(R.string.wangluolianjieshibai));
            return;
        }
        RemoteResult result = resultHolder.data;
        if (result == null) {
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        } else {
            String msg = result.getDesc();
            if (TextUtils.isEmpty(msg)) {
                msg = StringResources.getString(R.string.wangluolianjieshibai);
            }
            // A server-side failure reports -256 with the fixed network message. The server
            // description in msg is used only when data is null.
            if (!result.isSuccess()) {
                callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
                return;
            }
            CustomTemplate customTemplateEntity = (CustomTemplate) result.getData();
            if (customTemplateEntity == null) {
                callback.onFailure(-256, msg);
            } else {
                // The caller receives the template's custom options rather than the template
                // itself.
                callback.onSuccess(customTemplateEntity.getCustomOptions());
            }
        }
    }

    /**
     * Refreshes the caller when the mapper reads the reply as done, else reports a failure.
     */
    private static void handleDone(ResultHolder<JsonElement> holder, final Refreshable caller, ResultMapper<JsonElement, Boolean> done) {
        // Adapts handleDone's Boolean callback to the Refreshable. Transport and server errors
        // from RequestHelper pass to the caller with their code and message unchanged.
        RequestHelper.handle(holder, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isDone) {
                // Boolean.TRUE.equals also treats a null mapper result as not done, which leads to
                // the -256 return-error failure.
                if (Boolean.TRUE.equals(isDone)) {
                    caller.refresh();
                } else {
                    caller.onFailure(-256, StringResources.getString(R.string.return_erro));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                caller.onFailure(code, message);
            }
        }, done);
    }
}
