/*
 * Declares the data calls for commodity brands, labels, categories and the commodity setting.
 * Every result, failures included, goes to the given callback rather than being returned. The
 * delete and rename calls report success only through Refreshable.refresh().
 */
package com.talnodex.commodity.data;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.CommodityCategory;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.CommoditySetting;
import com.talnodex.commodity.entity.SaveResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品品牌、标签和商品设置; 同步请求, 在工作线程调用
 */
public interface CommodityRepository {

    void getBrands(DataCallback<List<CommodityBrand>> callback);

    void createBrand(String name, DataCallback<CommodityBrand> callback);

    void getCommoditySetting(DataCallback<CommodityConfig> callback);

    /**
     * The SaveResult carries the server's own success flag and message, so a refused save is still
     * delivered as data.
     */
    void saveSetting(CommoditySetting setting, DataCallback<SaveResult> callback);

    void getLabels(DataCallback<List<CommodityLabel>> callback);

    void loadCategories(DataCallback<ArrayList<CommodityCategory>> callback);

    void createLabel(CommodityLabel label, DataCallback<CommodityLabel> callback);

    /**
     * Success carries no data: the callback is only told to refresh.
     */
    void deleteLabel(String labelId, Refreshable callback);

    /**
     * 以标签的 showingTag 为新名称
     */
    void updateLabelName(CommodityLabel label, Refreshable callback);

    /**
     * 标签排序后移到 sortNum (从 0 起的新位置); 回调 true 表示成功
     */
    void updateLabelSort(String labelId, int sortNum, DataCallback<Boolean> callback);
}
