/*
 * A mutable row model for an order's goods list, in which the type code decides which fields
 * matter. Every list starts as an empty ArrayList, so a freshly built row never returns null from
 * its list getters; the setters, though, accept null and can replace any list.
 * ModifyOrderViewHolder reads promotionBean, commodityList and newList, and guards each list
 * against null. OrderCache reads the orderSumInfo of the first type 4 row that has one.
 */
package com.talnodex.commodity.order.entity;

import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.commodity.entity.OrderSumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of an order's goods list: type 0 a collapsed promotion group (commodityListCollapse,
 * giveawayListCollapse), 1 the goods of one promotion (commodityList, and newList for goods added
 * while modifying), 2 the giveaways (giveawayList), 4 the totals (orderSumInfo).
 */
public class CollapseOrderData {
    /**
     * Defaults to 0, and nothing here ties the type to the fields that are actually filled in.
     */
    private int type;
    private ModifyOrderEntityFromNet.PromotionBean promotionBean;
    private List<ModifyOrderEntityFromNet.Commodity> commodityList = new ArrayList<>();
    /**
     * Nested lists: setting the outer list creates none of the inner ones, and each inner list is
     * built by the caller.
     */
    private List<List<ModifyOrderEntityFromNet.Commodity>> commodityListCollapse = new ArrayList<>();
    private List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList = new ArrayList<>();
    private List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveawayListCollapse = new ArrayList<>();
    private List<CartItemDetail> newList = new ArrayList<>();
    /**
     * Null until it is set, unlike the lists, so readers of a row that is not type 4 must expect
     * null.
     */
    private OrderSumInfo orderSumInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ModifyOrderEntityFromNet.PromotionBean getPromotionBean() {
        return promotionBean;
    }

    public void setPromotionBean(ModifyOrderEntityFromNet.PromotionBean promotionBean) {
        this.promotionBean = promotionBean;
    }

    public List<ModifyOrderEntityFromNet.Commodity> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(List<ModifyOrderEntityFromNet.Commodity> commodityList) {
        // Stores the list it is given without copying it, so later changes to the caller's list
        // show up here; the other setters behave the same way.
        this.commodityList = commodityList;
    }

    public List<List<ModifyOrderEntityFromNet.Commodity>> getCommodityListCollapse() {
        return commodityListCollapse;
    }

    public void setCommodityListCollapse(List<List<ModifyOrderEntityFromNet.Commodity>> commodityListCollapse) {
        this.commodityListCollapse = commodityListCollapse;
    }

    public List<ModifyOrderEntityFromNet.GiveAwayBean> getGiveawayList() {
        return giveawayList;
    }

    public void setGiveawayList(List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList) {
        this.giveawayList = giveawayList;
    }

    public List<List<ModifyOrderEntityFromNet.GiveAwayBean>> getGiveawayListCollapse() {
        return giveawayListCollapse;
    }

    public void setGiveawayListCollapse(List<List<ModifyOrderEntityFromNet.GiveAwayBean>> giveawayListCollapse) {
        this.giveawayListCollapse = giveawayListCollapse;
    }

    public List<CartItemDetail> getNewList() {
        return newList;
    }

    public void setNewList(List<CartItemDetail> newList) {
        this.newList = newList;
    }

    public OrderSumInfo getOrderSumInfo() {
        return orderSumInfo;
    }

    public void setOrderSumInfo(OrderSumInfo orderSumInfo) {
        this.orderSumInfo = orderSumInfo;
    }
}
