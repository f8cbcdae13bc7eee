/*
 * Declares the operations the local and remote home page sources share: loading and saving
 * settings, fetching subscription detail, and fetching the module, function and report selection
 * lists, each reporting through a callback.
 */
package com.talnodex.homepage.data.source;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.homepage.data.entity.HomePageSettings;
import com.talnodex.homepage.data.entity.SubscriptionDetail;
import com.talnodex.homepage.data.entity.SubscriptionDetailParams;
import com.talnodex.homepage.data.entity.SubscriptionSelection;

import java.util.List;

/**
 * 首页数据源
 * <p>
 * Title: HomePageDataSource
 * <p>
 * Description: Defines the data source operations for {@link HomePageSettings}.
 */
public interface HomePageDataSource {
    void loadSettings(DataCallback<HomePageSettings> callback);
    /**
     * Results arrive on a DetailCallback, which the implementations answer with onSuccess or
     * onNoData rather than an error code.
     */
    void fetchDetail(SubscriptionDetailParams paramArr, DetailCallback<SubscriptionDetail> callback);
    void saveSettings(HomePageSettings data, Refreshable callback);
    void fetchModuleList(DataCallback<List<SubscriptionSelection>> callback);
    void fetchFunctionList(DataCallback<List<SubscriptionSelection>> callback);
    void fetchReportList(DataCallback<List<SubscriptionSelection>> callback);
}
