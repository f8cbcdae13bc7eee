/*
 * Wraps one page of stock-taking records; getResult gives an empty list when the reply had none.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity;

import java.util.ArrayList;
import java.util.List;

/** One page of stock-taking records: {result: [...]}. */
public class InventoryResponse<T> {
    private List<T> result;

    public List<T> getResult() {
        return result == null ? new ArrayList<T>() : result;
    }
}
