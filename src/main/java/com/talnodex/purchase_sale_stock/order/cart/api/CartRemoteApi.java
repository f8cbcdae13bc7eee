/*
 * Sends cart requests for one CartCalculator's customer and routes each reply either into that
 * calculator or to a callback. Each request method builds its parameters with RequestParamBuilder,
 * adding the customer code, and posts them through the application's synchronous HTTP client. It
 * then reads the returned ResultHolder, whose outer success covers the transport and whose data
 * carries the server's own success flag. updateOrderMethod, reloadCart and the model and discount
 * calculations hand a successful CartCalculation to calculator.updateCart, while fetchCart and
 * calculateCommodityList only pass it to the callback. Because postObject returns the result
 * directly, a request method returns only after its request has ended.
 */
package com.talnodex.purchase_sale_stock.order.cart.api;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CustomizeDiscount;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity.CommodityPageResult;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;
import cn.talnodex.commodity.entity.CommodityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：与购物车有关的接口
 */
public class CartRemoteApi
{
    /**
     * Its cart data is replaced on successful calculations, and its order method, mode and current
     * discount values feed the request parameters.
     */
    private final CartCalculator calculator;
    /**
     * Captured once from the calculator's owner and sent as customerCode with every request.
     */
    private final String customerCode;

    public CartRemoteApi(CartCalculator calculator)
    {
        this.calculator = calculator;
        // Needs a non-null calculator; CartCalculator.getInstance yields null for an owner with an
        // empty customer code, and passing that here would fail on this line.
        this.customerCode = calculator.getOwner().getCustomerCode();
    }

    private SynchronousHttpClient getHttpClient()
    {
        return SOSApplication.getInstance().getSyncHttpClient();
    }

    /**
     * Switches the cart's order method on the server: a system method is sent as 0, any other as
     * 1. The calculator is updated only when both the transport and the server report success, and
     * RequestHelper.deliverResult then hands the holder to the callback whatever the outcome.
     */
    public void updateOrderMethod(OrderMethod orderMethod, DataCallback<CartCalculation> callback)
    {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", (Object) customerCode);
        paramBuilder.put("orderMethod", (orderMethod.isSystem()) ? 0 : 1);

        RequestParams requestParameter = paramBuilder.build();
        ResultHolder holder = getHttpClient().postObject(AppConfig.getUpdateOrderMethodUrl(), requestParameter,
                CartCalculation.class);

        if (holder.isSuccess()) {
            CartCalculation resultData = holder.data.isSuccess() ? (CartCalculation) holder.data.getData() : null;
            if (holder.data.isSuccess()) {
                calculator.updateCart(resultData);
            }
        }
        RequestHelper.deliverResult(holder, callback);
    }

    /**
     * Refreshes the calculator from the server's cart for the owner's buy or sell side, since
     * getCartUrl takes isBuy. There is no callback: on any failure the calculator keeps its
     * current data and nothing is reported.
     */
    public void reloadCart()
    {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", (Object) customerCode);
        // The cart, record and calculation requests build their parameters with the key userStr;
        // updateOrderMethod and calculateCommodityList use plain build() instead.
        RequestParams requestParameter = paramBuilder.buildWithKey("userStr");
        ResultHolder holder = getHttpClient()
                .postObject(AppConfig.getCartUrl(calculator.getOwner().isBuy()), requestParameter, CartCalculation.class);
        if (holder.isSuccess()) {
            CartCalculation resultData = holder.data.isSuccess() ? (CartCalculation) holder.data.getData() : null;
            if (holder.data.isSuccess()) {
                calculator.updateCart(resultData);
            }
        }
    }

    /**
     * Hands the cart to the callback without touching the calculator. A server-side failure is
     * reported with the result code and description inside data.
     */
    public void fetchCart(DataCallback<CartCalculation> callback)
    {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", (Object) customerCode);
        RequestParams requestParameters = paramBuilder.buildWithKey("userStr");
        ResultHolder holder = getHttpClient()
                .postObject(AppConfig.getCartUrl(calculator.getOwner().isBuy()), requestParameters, CartCalculation.class);
        if (holder.isSuccess() && holder.data.isSuccess()) {
            callback.onSuccess((CartCalculation) holder.data.getData());
        }
        else if (holder.isSuccess()) {
            callback.onFailure(holder.data.getResultCode(), holder.data.getDesc());
        }
        else {
            callback.onFailure(holder.code, holder.message);
        }
    }

    /**
     * 拉取仓库记录
     * @return 商品列表
     */
    public List<CommodityEntity> getWarehouseRecords()
    {
        List<CommodityEntity> modelList;
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", (Object) customerCode);
        RequestParams requestParameters = paramBuilder.buildWithKey("userStr");
        ResultHolder holder = getHttpClient()
                .postObject(AppConfig.getCartCommodityRecordsUrl(), requestParameters, CommodityPageResult.class);
        if (holder.isSuccess() && holder.data.isSuccess()) {
            CommodityPageResult pageResult = (CommodityPageResult) holder.data.getData();
            modelList = pageResult.getRecords();
            // The page's warehouse config goes to the calculator, where getSettings and
            // createQuantityLimit prefer it over the synced config from ConfigCache.
            calculator.setWarehouse(pageResult.getWarehouseConfig());
        }
        else {
            // Any transport or server failure yields an empty list and leaves the calculator's
            // warehouse as it was.
            modelList = new ArrayList<>();
        }
        return modelList;
    }

    public void calculateByModels(List<Long> modelIds, boolean refreshGiftList, DataCallback callback)
    {
        // No giveaway IDs are passed, so no giveawayIds parameter is sent even for a free order
        // method.
        calculateByModelsAndGiveaways(modelIds, null, refreshGiftList, callback);
    }

    /**
     * The cart holds the models it is calculated with, so deleting recalculates it with the other
     * models of the cart.
     */
    public void deleteModels(List<Long> modelIds, boolean refreshGiftList, DataCallback callback)
    {
        // Keeps, in cart order, the model IDs of the current cart that are not in modelIds; a null
        // modelIds removes nothing. Example: a cart of models 1, 2, 3 and modelIds [2]
        // recalculates with [1, 3]; deleting every model gives an empty list, which
        // putListIfNotEmpty leaves out.
        List<Long> remaining = new ArrayList<>();
        for (CartItem item : calculator.getModelList()) {
            if (modelIds == null || !modelIds.contains(item.getModelId())) {
                remaining.add(item.getModelId());
            }
        }
        calculateByModels(remaining, refreshGiftList, callback);
    }

    public void calculateByModelsAndGiveaways(List<Long> modelIds, List<Long> giveawayIds, boolean refreshGiftList, DataCallback callback)
    {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", (Object) customerCode);
        // The order method comes from the calculator's current cart, not from a parameter: 0 for
        // system, 1 otherwise.
        paramBuilder.put("orderMethod", (calculator.getOrderMethod().isSystem()) ? 0 : 1);
        paramBuilder.putListIfNotEmpty("modelIds", modelIds);
        // Giveaway IDs are only sent for a free order method.
        if (calculator.getOrderMethod().isFree()) {
            paramBuilder.putListIfNotEmpty("giveawayIds", giveawayIds);
        }
        paramBuilder.put("withDetail", (refreshGiftList) ? 1 : 0);
        RequestParams requestParameters = paramBuilder.buildWithKey("userStr");
        ResultHolder holder = getHttpClient()
                .postObject(AppConfig.getCalculateByModelIdsUrl(calculator.getOwner().isBuy()), requestParameters, CartCalculation.class);
        // On success the calculator is updated, which schedules a cart refresh event, and
        // onSuccess receives null, so callers read the new cart from the calculator. A server-side
        // failure reports the data's result code and description; a transport failure reports the
        // holder's code and message.
        if (holder.isSuccess() && holder.data.isSuccess()) {
            CartCalculation resultData = (CartCalculation) holder.data.getData();
            calculator.updateCart(resultData);
            callback.onSuccess(null);
        }
        else if (holder.isSuccess()) {
            callback.onFailure(holder.data.getResultCode(), holder.data.getDesc());
        }
        else {
            callback.onFailure(holder.code, holder.message);
        }
    }

    /**
     * 计算商品价格
     * @param commodityList 商品列表
     * @param refreshGiftList 是否刷新赠品
     * @param callback 回调接口
     */
    public void calculateModels(List<CartItemUpdateParam> commodityList, boolean refreshGiftList, DataCallback callback)
    {
        // Mode 0 sends the list as modelList; any other mode passes it as the gift list, which
        // submitCalculation includes only for a free order method, so outside free mode that list
        // is not sent.
        if (calculator.getMode() == 0) {
            submitCalculation(commodityList, null, null, refreshGiftList, callback);
        }
        else {
            submitCalculation(null, commodityList, null, refreshGiftList, callback);
        }
    }

    public void calculateWithDiscount(CustomizeDiscount discount, boolean refreshGiftList, DataCallback callback)
    {
        // Sends neither list, only the discount, and the discount fields themselves are sent only
        // for a free order method.
        submitCalculation(null, null, discount, refreshGiftList, callback);
    }

    public void submitCalculation(List<CartItemUpdateParam> commodityList, List<CartItemUpdateParam> giftList,
            CustomizeDiscount discount, boolean refreshGiftList, DataCallback callback)
    {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", (Object) customerCode);
        paramBuilder.putListIfNotEmpty("modelList", commodityList);
        paramBuilder.put("withDetail", (refreshGiftList) ? 1 : 0);
        // Encoded from isFree: 1 for a free order method, 0 otherwise.
        paramBuilder.put("orderMethod", (calculator.getOrderMethod().isFree()) ? 1 : 0);
        if (calculator.getOrderMethod().isFree()) {
            paramBuilder.putListIfNotEmpty("giveawayList", giftList);
            // With a null discount the calculator's current type, amount and rate are resent; the
            // amount and rate getters fall back to zero and one when the cart has none.
            paramBuilder
                    .put("customizeDiscountType",
                            (Object) ((discount == null) ? calculator.getCustomizeDiscountType().getCode() : discount.customizeDiscountType.getCode()));
            paramBuilder.put("customizeDiscountAmount", (discount == null) ? calculator.getCustomizeDiscountAmount() : discount.customizeDiscountAmount);
            paramBuilder.put("customizeDiscountRate", (discount == null) ? calculator.getCustomizeDiscountRate() : discount.customizeDiscountRate);
        }
        RequestParams requestParameters = paramBuilder.buildWithKey("userStr");
        ResultHolder holder = getHttpClient()
                .postObject(AppConfig.getCalculateCartUrl(calculator.getOwner().isBuy()), requestParameters, CartCalculation.class);
        // Same outcome handling as calculateByModelsAndGiveaways: the calculator is updated and
        // onSuccess receives null.
        if (holder.isSuccess() && holder.data.isSuccess()) {
            CartCalculation resultData = (CartCalculation) holder.data.getData();
            calculator.updateCart(resultData);
            callback.onSuccess(null);
        }
        else if (holder.isSuccess()) {
            callback.onFailure(holder.data.getResultCode(), holder.data.getDesc());
        }
        else {
            callback.onFailure(holder.code, holder.message);
        }
    }

    /**
     *计算商品价格
     * @param itemList 商品列表
     * @param refreshGiftList 是否返回反馈信息中的赠品列表
     * @param callback 回调接口，成功时返回购物车数据
     */
    public void calculateCommodities(List<CartItemUpdateParam> itemList, boolean refreshGiftList, DataCallback<CartCalculation> callback)
    {
        // Passes no consignee and the -100 invoice value, which calculateCommodityList treats as
        // unset, so no invoiceType is sent.
        calculateCommodityList(itemList, null, -100, refreshGiftList, callback);
    }

    /**
     *计算商品价格
     * @param commodityList 商品列表
     * @param consigneeId 收货人id
     * @param invoiceType 发票类型，-100 表示未设置
     * @param refreshGiftList 是否返回反馈信息中的赠品列表
     * @param callback 回调接口，成功时返回购物车数据
     */
    public void calculateCommodityList(List<CartItemUpdateParam> commodityList, String consigneeId,
            int invoiceType, boolean refreshGiftList, DataCallback<CartCalculation> callback)
    {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("customerCode", (Object) customerCode);
        paramBuilder.putIfNotNull("consigneeId", consigneeId);

        // Only -100 marks an unset invoice type; any other value, including 0 or other negatives,
        // is sent.
        if (invoiceType != -100) {
            paramBuilder.put("invoiceType", invoiceType);
        }
        paramBuilder.putListIfNotEmpty("commodityList", commodityList);
        paramBuilder.put("withDetail", (refreshGiftList) ? 1 : 0);
        // The URL does not depend on buy or sell, no order method is sent, and the result goes
        // only to the callback: the calculator's cart is left untouched.
        ResultHolder holder = getHttpClient().postObject(AppConfig.getCalculateCommodityListUrl(),
                paramBuilder.build(), CartCalculation.class);
        if (holder.isSuccess() && holder.data.isSuccess()) {
            callback.onSuccess((CartCalculation) holder.data.getData());
        }
        else if (holder.isSuccess()) {
            callback.onFailure(holder.data.getResultCode(), holder.data.getDesc());
        }
        else {
            callback.onFailure(holder.code, holder.message);
        }
    }
}
