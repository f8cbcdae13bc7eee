/*
 * One block in the new-order commodity list, with its kind set by viewType. The class comment
 * lists 0 as collapsed, 1 as a promotion group, 2 as the total and 3 as gifts. The remaining
 * fields are independent nullable slots: flat cart items or gifts, their collapsed forms as lists
 * of lists, a promotion tip and an order sum. Nothing here links those slots to viewType, so
 * whoever builds a block decides which slots to fill.
 */
package com.talnodex.commodity.entity;

import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;

import java.util.List;

import cn.talnodex.promotion.PromotionTip;

/**
 * 新建订单时商品列表的一块: viewType 0 折叠 (按商品分组的商品或赠品), 1 一个促销 (或无促销) 的商品,
 * 2 合计, 3 赠品
 */
public class CommodityOrderInfo2 {
    /**
     * A primitive int, so a block whose type is never set reads as 0, the collapsed kind.
     */
    private int viewType;
    private PromotionTip promotionVO;
    private List<CartItem> cartItemList;
    /**
     * Each inner list is one collapsed group; for example, lines of two different commodities give
     * two inner lists.
     */
    private List<List<CartItem>> cartItemListCollapse;
    private List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList;
    /**
     * Same nesting as the cart-item collapse: one inner list of gifts per group.
     */
    private List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayListCollapse;
    private OrderSumInfo orderSumInfo;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public PromotionTip getPromotionVO() {
        return promotionVO;
    }

    public void setPromotionVO(PromotionTip promotionVO) {
        this.promotionVO = promotionVO;
    }

    public List<CartItem> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(List<CartItem> cartItemList) {
        this.cartItemList = cartItemList;
    }

    public List<List<CartItem>> getCartItemListCollapse() {
        return cartItemListCollapse;
    }

    public void setCartItemListCollapse(List<List<CartItem>> cartItemListCollapse) {
        this.cartItemListCollapse = cartItemListCollapse;
    }

    public List<ModifyOrderEntityFromNet.GiveAwayBean> getGiveawayList() {
        return giveawayList;
    }

    public void setGiveawayList(List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList) {
        this.giveawayList = giveawayList;
    }

    public List<List<ModifyOrderEntityFromNet.GiveAwayBean>> getGiveAwayListCollapse() {
        return giveAwayListCollapse;
    }

    public void setGiveAwayListCollapse(List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveAwayListCollapse) {
        this.giveAwayListCollapse = giveAwayListCollapse;
    }

    public OrderSumInfo getOrderSumInfo() {
        return orderSumInfo;
    }

    public void setOrderSumInfo(OrderSumInfo orderSumInfo) {
        this.orderSumInfo = orderSumInfo;
    }
}
