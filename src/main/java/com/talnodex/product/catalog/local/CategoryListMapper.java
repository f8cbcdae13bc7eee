/*
 * Turns a list of product codes into Product entities with a single ProductDao.queryByCodes call.
 * loadProductsByCategory uses it as a map stage after reducing its rows to codes.
 */
package com.talnodex.product.catalog.local;

import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;


import java.util.List;
import io.reactivex.functions.Function;

final class CategoryListMapper implements Function<List<String>, List<Product>> {

    static Function<List<String>, List<Product>> create(ProductDao dao) {
        return new CategoryListMapper(dao);
    }

    private final ProductDao dao;

    private CategoryListMapper(ProductDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Product> apply(List<String> codes) {
        return dao.queryByCodes(codes);
    }
}
