package com.talnodex.commodity.detail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.talnodex.config.AppConfig;
import com.talnodex.plugin.PluginManager;

/**
 * 打开商品详情页（H5）
 */
public class CommodityDetailLauncher {

    private static final String DETAIL_PAGE = "commodity/detail.html";

    public static void start(Activity activity, String commodityId) {
        open(activity, commodityId, null);
    }

    /**
     * @param customerCode 客户编码，按该客户的价格展示；可为空
     */
    public static void open(Activity activity, String commodityId, String customerCode) {
        if (activity == null || TextUtils.isEmpty(commodityId)) {
            return;
        }
        Uri.Builder builder = Uri.parse(AppConfig.resolveUrl(DETAIL_PAGE)).buildUpon()
                .appendQueryParameter("id", commodityId);
        if (!TextUtils.isEmpty(customerCode)) {
            builder.appendQueryParameter("customerCode", customerCode);
        }
        PluginManager.openUrl(activity, builder.build().toString());
    }
}
