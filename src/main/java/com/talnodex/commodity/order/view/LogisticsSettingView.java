/*
 * Receives the logistics configuration, the selectable companies as CommodityItem entries and
 * separately their names as strings, plus progress state and the save result.
 */
package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.commodity.entity.ExpressConfig;

import java.util.List;

/**
 * The view of LogisticsSettingPresenter.
 */
public interface LogisticsSettingView {
    void showLoading();

    void dismissLoading();

    void onSaveSuccess();

    void showLogisticsSetting(ExpressConfig config);

    void showLogisticsCompanies(List<CommodityItem> companies);

    void setCompanyNames(List<String> names);
}
