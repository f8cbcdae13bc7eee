/*
 * Sync result whose payload is a list of products.
 */
package com.talnodex.sync.model.entity;

import com.talnodex.db.entity.Product;

import java.util.List;

public class ProductSyncResult extends SyncResult {
    public List<Product> data;
}
