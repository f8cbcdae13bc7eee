package com.talnodex.purchase_sale_stock.goods.data.entity;

import java.io.Serializable;

/**
 * The record a goods operation (e.g. adding a category) gives back; the caller passes it on as
 * the "data" extra of its result.
 */
public class GoodsOperationEntity implements Serializable {
}
