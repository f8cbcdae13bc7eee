package com.talnodex.purchase_sale_stock.promotion.data.entity;

import cn.talnodex.promotion.Promotion;

import java.util.List;

/**
 * One page of promotions as the server answers it: {items: [...]}.
 */
public class PromotionListResult {
    public List<Promotion> items;
}
