/*
 * Callback for a tap on a promotion, given its promotion id.
 */
package com.talnodex.purchase_sale_stock.order.page.view;

/**
 * 点击促销信息(标签或满赠进度)时回调, 参数为促销 id
 */
public interface PromotionClickListener {
    void onClick(long promotionId);
}
