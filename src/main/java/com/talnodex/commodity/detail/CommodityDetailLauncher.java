/*
 * Opens the H5 commodity detail page by building its URL and passing it to PluginManager. The URL
 * is the resolved page path plus an id parameter, an optional customerCode and an optional mode.
 * The two-argument start, the start that takes a code, launch and open all call openPage and
 * differ only in which optional values they fill. Only the int overload of start sets mode.
 */
package com.talnodex.commodity.detail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talnodex.config.AppConfig;
import com.talnodex.plugin.PluginManager;

/**
 * 打开商品详情页（H5）
 */
public class CommodityDetailLauncher {

    private static final String DETAIL_PAGE = "commodity/detail.html";

    public static void start(Context context, String commodityId) {
        open(context, commodityId, null);
    }

    public static void start(Context context, String commodityId, String customerCode) {
        open(context, commodityId, customerCode);
    }

    /**
     * @param mode 详情页的展示方式, 作为参数 mode 交给页面
     */
    public static void start(Context context, String commodityId, int mode) {
        openPage(context, commodityId, null, String.valueOf(mode));
    }

    public static void launch(Context context, String commodityId, String customerCode) {
        open(context, commodityId, customerCode);
    }

    /**
     * @param customerCode 客户编码，按该客户的价格展示；可为空
     */
    public static void open(Context context, String commodityId, String customerCode) {
        openPage(context, commodityId, customerCode, null);
    }

    private static void openPage(Context context, String commodityId, String customerCode, String mode) {
        // A null context or an empty id turns the call into a silent no-op, and no page is opened.
        if (context == null || TextUtils.isEmpty(commodityId)) {
            return;
        }
        Uri.Builder builder = Uri.parse(AppConfig.resolveUrl(DETAIL_PAGE)).buildUpon()
                .appendQueryParameter("id", commodityId);
        // An empty or null customer code is left out of the query rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(customerCode)) {
            builder.appendQueryParameter("customerCode", customerCode);
        }
        // mode stays null except through the int overload. For example, start(ctx, "42", 1)
        // appends id=42 and mode=1, with no customerCode.
        if (mode != null) {
            builder.appendQueryParameter("mode", mode);
        }
        PluginManager.openUrl(context, builder.build().toString());
    }
}
