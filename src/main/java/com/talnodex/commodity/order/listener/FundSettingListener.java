package com.talnodex.commodity.order.listener;

import android.view.View;

import com.talnodex.commodity.entity.CommodityOrder;

/**
 * A fund account's edit button in FundSettingAdapter was tapped.
 */
public interface FundSettingListener {
    void onEditClick(View view, int position, CommodityOrder.FundSetting fund);
}
