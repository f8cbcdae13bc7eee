/*
 * Static entry points that forward to CommodityDetailLauncher.
 */
package com.talnodex.commodity.navigation;

import android.content.Context;

import com.talnodex.commodity.detail.CommodityDetailLauncher;

/**
 * 从消息卡片和订单商品行打开商品详情
 */
public class CommodityNavigator {

    /**
     * @param mode 详情页的展示方式; null 为默认
     */
    public static void open(Context context, String commodityId, Integer mode) {
        // A null mode picks the two-argument start, so mode.intValue() is reached only when mode
        // is non-null and cannot throw on unboxing.
        if (mode == null) {
            CommodityDetailLauncher.start(context, commodityId);
        } else {
            CommodityDetailLauncher.start(context, commodityId, mode.intValue());
        }
    }

    /**
     * @param source 打开详情的来源, 作为客户编码交给详情页 (按该客户的价格展示)
     */
    public static void openCommodityDetail(Context context, String commodityId, String source) {
        CommodityDetailLauncher.open(context, commodityId, source);
    }
}
