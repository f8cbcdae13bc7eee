package com.talnodex.purchase_sale_stock.goods.event;

/**
 * 商品资料有变动(H5 商品页保存后发出)，商品列表收到后重新加载。
 */
public class GoodsChangedEvent {
}
