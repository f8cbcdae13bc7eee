/*
 * Builds and sends the order-modification requests: one fetches an order's editable data with
 * optional sorting, the other turns the edited screen entries (CollapseOrderData) into request
 * parameters and submits them. submitModifyOrder makes two passes over the same list. The first
 * pass takes totals and custom discount fields from the summary entry. The second turns commodity
 * and giveaway lines into JSON arrays. Both methods go through the application's sync HTTP client
 * and return its ResultHolder as it comes back.
 */
package com.talnodex.commodity.order.api;

import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrderApi {

    public ResultHolder<ModifyOrderEntityFromNet> getModifyOrder(long orderId, String sortType, String sortRole) {
        // sortType and sortRole are added only through putIfNotNull, and sortRole is sent under
        // the key "sortRule".
        RequestParams params = RequestParamBuilder.create()
                .put("orderId", orderId)
                .putIfNotNull("sortType", sortType)
                .putIfNotNull("sortRule", sortRole)
                .build();

        return SOSApplication.getInstance().getSyncHttpClient().requestSync(AppConfig.getModifyOrderUrl(), params, ModifyOrderEntityFromNet.class);
    }

    /**
     * 提交修改
     */
    public ResultHolder<Map> submitModifyOrder(List<CollapseOrderData> collapseOrderData, OrderDetail orderDetail, boolean approve) {
        // Totals start from the stored order and are replaced by the figures of a type 4 entry
        // whose sum info is non-null; if several such entries exist, the last one wins. The
        // discount and special-pay fields have no fallback and stay null without such an entry.
        BigDecimal orderAmount = orderDetail.getOrderAmount();
        BigDecimal payAmount = orderDetail.getPayAmount();
        Double specialPay = null;
        BigDecimal customizeDiscountAmount = null;
        BigDecimal customizeDiscountRate = null;
        DiscountType customizeDiscountType = null;
        for (CollapseOrderData data : collapseOrderData) {
            //合计信息
            if(data.getType() == 4){
                OrderSumInfo sumInfo = data.getOrderSumInfo();
                if(sumInfo != null){
                    orderAmount = sumInfo.getTotalPrice();
                    payAmount = sumInfo.getPriceNeedToPay();
                    specialPay = sumInfo.getSpecialPay();
                    customizeDiscountAmount = sumInfo.getCustomizeDiscountAmount();
                    customizeDiscountRate = sumInfo.getCustomizeDiscountRate();
                    customizeDiscountType = sumInfo.getCustomizeDiscountType();
                }
            }
        }
        // Amounts are converted from BigDecimal to Double before going into the params, so they
        // travel as binary floating-point values; for example 19.99 is sent as the nearest double.
        RequestParamBuilder build = RequestParamBuilder.create()
                .put("orderId", orderDetail.getOrderId())
                .putIfNotNull("orderAmount", orderAmount == null ? null : Double.valueOf(orderAmount.doubleValue()))
                .putIfNotNull("payAmount", payAmount == null ? null : Double.valueOf(payAmount.doubleValue()));
        build.putIfNotNull("customizeDiscountAmount",customizeDiscountAmount==null?null:Double.valueOf(customizeDiscountAmount.doubleValue()));
        build.putIfNotNull("customizeDiscountRate",customizeDiscountRate==null?null:Double.valueOf(customizeDiscountRate.doubleValue()));
        build.putIfNotNull("customizeDiscountType",customizeDiscountType==null?null:customizeDiscountType.getCode());
        build.putIfNotNull("specialAmount",specialPay);
        JSONArray commodityList = new JSONArray();//商品列表
        JSONArray giveawayList = new JSONArray();//赠品列表
        for (CollapseOrderData data : collapseOrderData) {
            //商品
            if (data.getType() == 1) {
                // Type 1 entries hold two sources of lines: existing order commodities with their
                // edited number, price and subtotal, then newly added cart items. Both go into the
                // same commodityList, and soft-deleted lines are skipped in each.
                List<ModifyOrderEntityFromNet.Commodity> list = data.getCommodityList();
                for (ModifyOrderEntityFromNet.Commodity commodity : list) {
                    if(commodity.isSoftDelete()) continue;
                    JSONObject jsonObject = new JSONObject();
                    // A JSONException is printed and that line is left out of the array, because
                    // adding to commodityList is the last step of the try.
                    try {
                        jsonObject.put("modelId", commodity.getModelId());
                        jsonObject.put("num", commodity.getModifiedNum().doubleValue());
                        jsonObject.put("unitId", commodity.getUnitId());
                        jsonObject.put("unitPrice", commodity.getModifiedUnitPrice());
                        jsonObject.put("comment", commodity.getComment());
                        jsonObject.put("subtotal", commodity.getModifiedSubtotal());
                        commodityList.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                List<CartItemDetail> newList = data.getNewList();
                for (CartItemDetail cartItemDetail : newList) {
                    if(cartItemDetail.isSoftDelete()) continue;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("modelId", cartItemDetail.getCartItem().getModelId());
                        jsonObject.put("num", cartItemDetail.getNum().doubleValue());
                        jsonObject.put("unitId", cartItemDetail.getUnitId());
                        jsonObject.put("unitPrice", cartItemDetail.getPrice());
                        jsonObject.put("comment",cartItemDetail.getCartItem().getComment());
                        jsonObject.put("subtotal", cartItemDetail.getTotalMoney());
                        commodityList.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (data.getType() == 2) {
                //赠品
                List<ModifyOrderEntityFromNet.GiveAwayBean> list = data.getGiveawayList();
                // Giveaways carry only quantity, model and unit; no price or subtotal is sent for
                // them. Entries of types other than 1 and 2 add nothing in this loop.
                for (ModifyOrderEntityFromNet.GiveAwayBean bean : list) {
                    if(bean.isSoftDelete()) continue;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("num", bean.getNum().doubleValue());
                        jsonObject.put("modelId", bean.getModelId());
                        jsonObject.put("unitId", bean.getUnitId());
                        giveawayList.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Both arrays are always created above, so an order with no remaining lines still sends
        // empty lists.
        build.putIfNotNull("commodityList", commodityList);
        build.putIfNotNull("giveawayList", giveawayList);
        RequestParams param = build.build();

        // approve chooses between the submit-and-approve URL and the plain submit URL; the
        // parameters are the same for both.
        return SOSApplication.getInstance().getSyncHttpClient().requestSync(approve ? AppConfig.getSubmitModifyAndApproveOrderUrl() : AppConfig.getSubmitModifyOrderUrl(), param, Map.class);
    }
}
