/*
 * Implements each call as a single request on the synchronous HTTP client and calls the callback
 * directly on the calling thread. Most calls check the response with isSuccess (a response whose
 * body came back with the server's success flag) and report failures with errorMessage (the
 * server's description, or else the generic network error). Loads replace a missing payload with
 * an empty list or a new object, while create calls treat a missing payload as failure.
 * saveSetting and updateLabelSort instead pass the server's flag through as data.
 */
package com.talnodex.commodity.data;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.CommodityCategory;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.CommoditySetting;
import com.talnodex.commodity.entity.SaveResult;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class CommodityRepositoryImpl implements CommodityRepository {

    @Override
    public void getBrands(DataCallback<List<CommodityBrand>> callback) {
        ResultHolder<List<CommodityBrand>> holder = HttpClients.getSyncClient().request(AppConfig.getCommodityBrandListUrl(),
                RequestParamBuilder.create().build(), new TypeToken<List<CommodityBrand>>() {
                });
        if (isSuccess(holder)) {
            List<CommodityBrand> brands = holder.data.getConvertedData();
            // A null payload becomes an empty list, so callers can show an empty page without a
            // null check.
            callback.onSuccess(brands == null ? new ArrayList<CommodityBrand>() : brands);
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void createBrand(String name, DataCallback<CommodityBrand> callback) {
        ResultHolder<CommodityBrand> holder = HttpClients.getSyncClient().request(AppConfig.baseUrl() + "commodity/addBrand.do",
                RequestParamBuilder.create().put("name", name).build(), CommodityBrand.class);
        // Create succeeds only when the server returns the new brand; a success flag with an empty
        // payload goes to onError.
        if (isSuccess(holder) && holder.data.getConvertedData() != null) {
            callback.onSuccess(holder.data.getConvertedData());
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void getCommoditySetting(DataCallback<CommodityConfig> callback) {
        ResultHolder<CommodityConfig> holder = HttpClients.getSyncClient().request(AppConfig.getCommodityConfigUrl(),
                RequestParamBuilder.create().build(), CommodityConfig.class);
        if (isSuccess(holder)) {
            CommodityConfig config = holder.data.getConvertedData();
            // A missing config becomes a default CommodityConfig rather than an error.
            callback.onSuccess(config == null ? new CommodityConfig() : config);
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void saveSetting(CommoditySetting setting, DataCallback<SaveResult> callback) {
        ResultHolder<JsonElement> holder = HttpClients.getSyncClient().request(AppConfig.baseUrl() + "commodity/saveConfig.do",
                RequestParamBuilder.create()
                        .put("commodityAmountDecimal", setting.getCommodityAmountDecimal())
                        .put("commodityPriceDecimal", setting.getCommodityPriceDecimal())
                        .put("enableCommodityImages", setting.isEnableCommodityImages())
                        .put("enableCommodityMinOrderAmount", setting.isEnableCommodityMinOrderAmount())
                        .put("enableCommodityMaxOrderAmount", setting.isEnableCommodityMaxOrderAmount())
                        .put("commodityBarcodeRepeatAllow", setting.isCommodityBarcodeRepeatAllow())
                        .build(), JsonElement.class);
        // This uses holder.isSuccess() rather than the three-part check, so a refusal from the
        // server still reaches onSuccess as a SaveResult with false and its description. Only a
        // transport failure or a missing body reaches onError.
        if (holder.isSuccess() && holder.data != null) {
            callback.onSuccess(new SaveResult(holder.data.isSuccess(), holder.data.getDesc()));
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void getLabels(DataCallback<List<CommodityLabel>> callback) {
        ResultHolder<List<CommodityLabel>> holder = HttpClients.getSyncClient().request(AppConfig.getCommodityTagListUrl(),
                RequestParamBuilder.create().build(), new TypeToken<List<CommodityLabel>>() {
                });
        if (isSuccess(holder)) {
            List<CommodityLabel> labels = holder.data.getConvertedData();
            callback.onSuccess(labels == null ? new ArrayList<CommodityLabel>() : labels);
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void loadCategories(DataCallback<ArrayList<CommodityCategory>> callback) {
        ResultHolder<ArrayList<CommodityCategory>> holder = HttpClients.getSyncClient().request(AppConfig.getCommodityTypeListUrl(),
                RequestParamBuilder.create().build(), new TypeToken<ArrayList<CommodityCategory>>() {
                });
        if (isSuccess(holder)) {
            ArrayList<CommodityCategory> categories = holder.data.getConvertedData();
            callback.onSuccess(categories == null ? new ArrayList<CommodityCategory>() : categories);
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void createLabel(CommodityLabel label, DataCallback<CommodityLabel> callback) {
        ResultHolder<CommodityLabel> holder = HttpClients.getSyncClient().request(AppConfig.baseUrl() + "commodity/addTag.do",
                RequestParamBuilder.create().put("name", label.getShowingTag()).build(), CommodityLabel.class);
        if (isSuccess(holder) && holder.data.getConvertedData() != null) {
            callback.onSuccess(holder.data.getConvertedData());
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void deleteLabel(String labelId, Refreshable callback) {
        ResultHolder<JsonElement> holder = HttpClients.getSyncClient().request(AppConfig.baseUrl() + "commodity/deleteTag.do",
                RequestParamBuilder.create().put("id", labelId).build(), JsonElement.class);
        if (isSuccess(holder)) {
            callback.refresh();
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void updateLabelName(CommodityLabel label, Refreshable callback) {
        ResultHolder<JsonElement> holder = HttpClients.getSyncClient().request(AppConfig.baseUrl() + "commodity/updateTag.do",
                RequestParamBuilder.create().put("id", label.getId()).put("name", label.getShowingTag()).build(), JsonElement.class);
        if (isSuccess(holder)) {
            // The local name is set to showingTag only after the server accepts. On failure the
            // name stays as it was, while showingTag keeps the edit.
            label.setName(label.getShowingTag());
            callback.refresh();
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    @Override
    public void updateLabelSort(String labelId, int sortNum, DataCallback<Boolean> callback) {
        ResultHolder<JsonElement> holder = HttpClients.getSyncClient().request(AppConfig.baseUrl() + "commodity/sortTag.do",
                RequestParamBuilder.create().put("id", labelId).put("sortNum", sortNum).build(), JsonElement.class);
        if (holder.isSuccess() && holder.data != null) {
            // As with saveSetting, a refusal from the server arrives as onSuccess(false) rather
            // than as onError.
            callback.onSuccess(holder.data.isSuccess());
        } else {
            callback.onError(holder.code, errorMessage(holder));
        }
    }

    private static boolean isSuccess(ResultHolder<?> holder) {
        // The null check on data comes before data.isSuccess(), so a response with no body returns
        // false instead of throwing.
        return holder.isSuccess() && holder.data != null && holder.data.isSuccess();
    }

    /**
     * The holder's code is passed to onError separately; this only picks the text, preferring the
     * server's description.
     */
    private static String errorMessage(ResultHolder<?> holder) {
        if (holder.data != null && holder.data.getDesc() != null) {
            return holder.data.getDesc();
        }
        return StringResources.getString(R.string.net_error);
    }
}
