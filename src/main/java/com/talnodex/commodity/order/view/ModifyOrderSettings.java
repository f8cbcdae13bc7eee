/*
 * Adds to OrderCommoditySettings the callbacks used while a modified order loads and saves:
 * progress, toast and error-dialog messages, the collapsed item rows, the order itself, promotion
 * visibility, editability, and save or refresh completion.
 */
package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.order.entity.CollapseOrderData;

import java.util.List;

/**
 * ModifyOrderPresenter 的界面: 订单商品和修改订单界面
 */
public interface ModifyOrderSettings extends OrderCommoditySettings {

    void showLoadingProgress();

    void hideProgress();

    void showToast(String msg);

    void showErrorDialog(String msg);

    void showOrderItems(List<CollapseOrderData> entities);

    /**
     * 再次下单: 客户可用时选择替换或追加购物车
     */
    void showOrderInfo(OrderDetail order);

    void setPromotionInfoVisible(boolean visible);

    void setEditable(boolean editable);

    void onSaveSuccess();

    /**
     * 再次下单的订单状态已更新
     */
    void onDataRefreshed();
}
