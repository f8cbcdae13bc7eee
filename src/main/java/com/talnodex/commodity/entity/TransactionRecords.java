/*
 * Holds the recent-purchase and return transaction lists of a detail-page response. Gson maps the
 * JSON key "return", a Java reserved word, onto the chargeback field.
 */
package com.talnodex.commodity.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品相关页面，self-customer详情页面获取返回交易记录列表
 */
public class TransactionRecords implements Serializable {

    /**
     *  近期采购数据集合
     */
    private ArrayList<TransactionItem> purchase;

    /**
     * 退货数据集合
     */
    @SerializedName(value = "return")
    private ArrayList<TransactionItem> chargeback;

    public ArrayList<TransactionItem> getPurchase() {
        // When unset, a fresh empty list is returned on each call, so items added to it are not
        // kept; a list is stored only through setPurchase.
        return purchase == null ? new ArrayList<TransactionItem>() : purchase;
    }

    public void setPurchase(ArrayList<TransactionItem> purchase) {
        this.purchase = purchase;
    }

    public ArrayList<TransactionItem> getChargeback() {
        // Same fallback as getPurchase: a new empty list on each call until setChargeback stores
        // one.
        return chargeback == null ? new ArrayList<TransactionItem>() : chargeback;
    }

    public void setChargeback(ArrayList<TransactionItem> chargeback) {
        this.chargeback = chargeback;
    }
}
