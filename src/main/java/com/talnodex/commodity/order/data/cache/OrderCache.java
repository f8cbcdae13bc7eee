package com.talnodex.commodity.order.data.cache;

import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of the order being worked on, kept in memory when its goods list closes so that a
 * later submit or modification starts from them: the rows, the line comments, and the discount
 * and refund of the totals row.
 */
public class OrderCache {
    private static final OrderCache INSTANCE = new OrderCache();

    private final List<CollapseOrderData> collapseList = new ArrayList<>();

    public static OrderCache getInstance() {
        return INSTANCE;
    }

    public synchronized void cacheEntities(List<CollapseOrderData> entities) {
        if (entities == collapseList) {
            return;
        }
        collapseList.clear();
        if (entities != null) {
            collapseList.addAll(entities);
        }
    }

    public synchronized void clear() {
        collapseList.clear();
    }

    public synchronized List<CollapseOrderData> getCollapseList() {
        return new ArrayList<>(collapseList);
    }

    public List<CollapseOrderData> getCollapseOrders() {
        return getCollapseList();
    }

    /**
     * Sets the comment of the cached lines of that model (the id is a model id as text).
     */
    public synchronized void saveComment(String modelId, String comment) {
        for (CollapseOrderData data : collapseList) {
            if (data.getCommodityList() == null) {
                continue;
            }
            for (ModifyOrderEntityFromNet.Commodity commodity : data.getCommodityList()) {
                if (String.valueOf(commodity.getModelId()).equals(modelId)) {
                    commodity.setComment(comment);
                }
            }
        }
    }

    public void updateComment(String modelId, String comment) {
        saveComment(modelId, comment);
    }

    /**
     * The customized discount of the cached totals row; null without one.
     */
    public synchronized Double getDiscountAmount() {
        OrderSumInfo sumInfo = sumInfo();
        return sumInfo == null || sumInfo.getCustomizeDiscountAmount() == null ? null
                : sumInfo.getCustomizeDiscountAmount().doubleValue();
    }

    /**
     * The refund changed on the cached totals row; null when it was not changed.
     */
    public synchronized Double getRefundAccount() {
        OrderSumInfo sumInfo = sumInfo();
        return sumInfo == null || sumInfo.getModifyedApprovedRefundAccount() == -1 ? null
                : sumInfo.getModifyedApprovedRefundAccount();
    }

    private OrderSumInfo sumInfo() {
        for (CollapseOrderData data : collapseList) {
            if (data.getType() == 4 && data.getOrderSumInfo() != null) {
                return data.getOrderSumInfo();
            }
        }
        return null;
    }
}
