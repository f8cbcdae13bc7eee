/*
 * Implements the data source with methods that do nothing. No query runs and the callback is never
 * invoked, so a caller waiting for onSuccess or onFailure receives neither.
 */
package com.talnodex.product.catalog.local;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.db.entity.Product;
import com.talnodex.product.catalog.ProductCategoryDataSource;
import com.talnodex.product.entity.ProductModel;

import java.util.List;

/**
 * 空数据源
 */

public class EmptyProductCategoryDataSource implements ProductCategoryDataSource {

    /**
     * All arguments, null ones included, are ignored.
     */
    @Override
    public void loadSubCategories(String parentCode, DataCallback<List<Product>> callback) {

    }

    @Override
    public void loadProductsByCategory(String categoryCode, DataCallback<List<ProductModel>> callback) {

    }

    @Override
    public void searchProducts(String filter, String parentCode, DataCallback<List<ProductModel>> callback) {

    }

    @Override
    public void loadProductsByCodes(List<String> codes, DataCallback<List<ProductModel>> callback) {

    }
}
