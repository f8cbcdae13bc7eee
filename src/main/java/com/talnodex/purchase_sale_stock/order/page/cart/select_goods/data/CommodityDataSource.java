/*
 * Fetches commodity lists, single commodity details and promotion gifts for the cart's customer
 * from the server, and builds the commodity category tree from cached types for a tree menu. Each
 * server call goes through the application's synchronous HTTP client. On success it feeds side
 * results back into the shared CartCalculator: list calls set its warehouse config, and list and
 * detail calls add promotions when the cart owner is buying. getGifts calls getCommodity for each
 * gift, so promotions from those details are added too. A failed list call gives an empty list,
 * and a failed detail call gives null.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.data;

import cn.talnodex.commodity.entity.CommodityEntity;
import cn.talnodex.commodity.entity.CommodityType;
import cn.talnodex.promotion.PromotionDetail;
import cn.talnodex.promotion.PromotionGift;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.menu.tree.TreeDataSource;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity.CommodityDetailResult;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity.CommodityFilter;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity.CommodityListRequest;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity.CommodityListResult;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CommodityDataSource implements TreeDataSource {
    /**
     * Both paths are appended to AppConfig.getBaseUrl() in requestCommodities; recent requests
     * carry only the customer code, while list requests also carry paging and a filter.
     */
    private static String recentCommodityUrl = "psi/commodity/recentByCustomer.do";
    private static String commodityListUrl = "psi/commodity/listByCustomer.do";

    private final CartCalculator cartCalculator;
    private final String customerCode;

    /**
     * The calculator must already have an owner, whose customer code is copied once here and used
     * for every later request.
     */
    public CommodityDataSource(CartCalculator cartCalculator) {
        this.cartCalculator = cartCalculator;
        this.customerCode = cartCalculator.getOwner().getCustomerCode();
    }

    private SynchronousHttpClient getHttpClient() {
        return SOSApplication.getInstance().getSyncHttpClient();
    }

    private Gson gson = new Gson();

    public List<CommodityEntity> getRecentCommodities() throws IOException {
        CommodityListRequest listRequest = new CommodityListRequest(customerCode);
        return requestCommodities(recentCommodityUrl, listRequest);
    }

    /**
     * Sends the request's JSON as the single form field userStr and reads the reply as a
     * CommodityListResult. A commodityList that is present is returned as it is, even when empty;
     * only a null one makes the page records be used. A failed call or unsuccessful reply returns
     * a new empty list and leaves the calculator untouched.
     */
    private List<CommodityEntity> requestCommodities(String path, CommodityListRequest request) throws IOException {
        RequestParams params = new RequestParamBuilder().putAndBuild("userStr", request.toRequestParam().toString());

        ResultHolder<CommodityListResult> resultHolder = getHttpClient().postObject(AppConfig.getBaseUrl() + path, params, CommodityListResult.class);
        List<CommodityEntity> result;
        if (resultHolder.isSuccess() && resultHolder.data.isSuccess()) {
            CommodityListResult listResult = resultHolder.data.getData();
            if (listResult.getCommodityList() == null) {
                result = listResult.getCommodityPage().getRecords();
            } else {
                result = listResult.getCommodityList();
            }

            // Each successful list reply passes its warehouse config to the calculator, so the
            // config of the latest reply is the one given last.
            cartCalculator.setWarehouse(listResult.getWarehouseConfig());
            // Promotions are collected only for a buying owner; for other owners promoList is
            // ignored, although CommodityListRequest still sends isQueryPromo as y by default.
            if (cartCalculator.getOwner().isBuy()) {
                cartCalculator.addPromotions(listResult.getPromoList());
            }
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Unlike list requests, detail requests ask for promotions only when the owner is buying.
     */
    private String getPromoQueryFlag() {
        return cartCalculator.getOwner().isBuy() ? "y" : "n";
    }

    /**
     * Posts the id, customer code and promotion flag as plain form fields to the child endpoint.
     * Returns null on a failed call or unsuccessful reply, and otherwise the reply's commodity,
     * which may itself be null. The detail reply's warehouse config is not passed to the
     * calculator.
     */
    public CommodityEntity getCommodity(long commodityId) {
        RequestParams requestParams = new RequestParamBuilder()
                .put("commodityId", commodityId)
                .put("customerCode", (Object) customerCode)
                .put("isQueryPromo", (Object) getPromoQueryFlag())
                .build();
        ResultHolder<CommodityDetailResult> resultHolder = getHttpClient().postObject(AppConfig.getBaseUrl() + "psi/commodity/child.do", requestParams, CommodityDetailResult.class);
        CommodityEntity commodityEntity;
        if (resultHolder.isSuccess() && resultHolder.data.isSuccess()) {
            CommodityDetailResult detailResult = resultHolder.data.getData();
            commodityEntity = detailResult.getCommodity();
            if (cartCalculator.getOwner().isBuy()) {
                cartCalculator.addPromotions(detailResult.getPromoList());
            }
        } else {
            commodityEntity = null;
        }
        return commodityEntity;
    }

    /**
     * The gifts that the promotions of the cart's lines give, each commodity once, in the order
     * first met, fetched as full commodities. A gift whose commodity cannot be fetched is left out.
     */
    public List<CommodityEntity> getGifts() {
        List<CommodityEntity> gifts = new ArrayList<>();
        // For example, presents with ids "7", "3", "7" across the lines lead to fetching 7 and
        // then 3.
        Set<String> commodityIds = new LinkedHashSet<>();
        for (CartItem item : cartCalculator.getModelList()) {
            if (item.getPromotion() != null && item.getPromotion().getPromotionDetail() != null) {
                for (PromotionDetail detail : item.getPromotion().getPromotionDetail()) {
                    if (detail.getPresents() != null) {
                        for (PromotionGift present : detail.getPresents()) {
                            // A present without a commodity or commodity id is skipped instead of
                            // failing the whole list.
                            if (present.getCommodity() != null && present.getCommodity().getCommodityId() != null) {
                                commodityIds.add(present.getCommodity().getCommodityId());
                            }
                        }
                    }
                }
            }
        }
        for (String commodityId : commodityIds) {
            // Ids are kept as strings but sent as long, so a non-numeric id throws
            // NumberFormatException and ends the whole call.
            CommodityEntity commodity = getCommodity(Long.parseLong(commodityId));
            if (commodity != null) {
                gifts.add(commodity);
            }
        }
        return gifts;
    }

    public List<CommodityEntity> searchCommodities(CommodityFilter filter, int pageNum, int pageSize) throws IOException {
        CommodityListRequest listRequest = new CommodityListRequest(customerCode);
        listRequest.pageNum = pageNum;
        listRequest.pageSize = pageSize;
        listRequest.filter = filter;
        return requestCommodities(commodityListUrl, listRequest);
    }

    /**
     * Finds the cached types whose parent id equals parentId and recurses into each one to learn
     * whether it has children and to record their codes. The whole type list is loaded and scanned
     * again for every category visited. Codes are the type ids as decimal strings, and only the
     * codes of direct children are recorded.
     */
    private List<GoodsCategory> getCategoryTree(long parentId) {
        List<GoodsCategory> categories = new ArrayList<>();
        List<CommodityType> commodityTypes = ConfigCache.loadTypes();
        for (CommodityType type : commodityTypes) {
            if (type.getParentId() == parentId) {
                List<GoodsCategory> children = getCategoryTree(type.getId());
                boolean hasChildren = children.size() > 0;
                GoodsCategory category = new GoodsCategory(type.getId() + "", type.getName(), hasChildren);
                category.setChildrenCodes(CollectionUtils.map(children, new CollectionUtils.Converter<GoodsCategory, String>() {
                    @Override
                    public String convert(int index, GoodsCategory goodsCategory) {
                        return goodsCategory.getCode();
                    }
                }));

                categories.add(category);
            }
        }
        return categories;
    }

    @Override
    public void loadChildren(String parentId, DataCallback<List<DataItem>> callback) {
        // parentId must be a decimal number, or Long.valueOf throws. For "-1", an entry named 全部类型
        // with code -1 is put first, ahead of the types whose parent id is -1.
        List<GoodsCategory> categories = getCategoryTree(Long.valueOf(parentId));
        if (parentId.equals("-1")) {
            categories.add(0, new GoodsCategory("-1", "全部类型"));
        }
        // Each category becomes a DataItem with its code, name, child flag and the category as raw
        // data; the callback is called before this method returns.
        callback.onSuccess(CollectionUtils.map(categories, new CollectionUtils.Converter<GoodsCategory, DataItem>() {
            @Override
            public DataItem convert(int index, GoodsCategory goodsCategory) {
                return new DataItem(goodsCategory.getCode(), goodsCategory.getName(), goodsCategory.hasChildren(), goodsCategory);
            }
        }));
    }

}
