/*
 * Serves as the catalog entry point. Every data call is forwarded unchanged to a
 * ProductCategoryLocalDataSource. The constructor builds a root category whose code is the current
 * user's enterprise code, which is the same code the local source treats as the top of the tree.
 */
package com.talnodex.product.catalog;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Product;
import com.talnodex.mgm.R;
import com.talnodex.product.catalog.local.EmptyProductCategoryDataSource;
import com.talnodex.product.catalog.local.ProductCategoryLocalDataSource;
import com.talnodex.product.entity.ProductModel;

import java.util.List;

/**
 * 类描述: 产品类型库
 */

public class ProductCategoryRepository implements ProductCategoryDataSource {

    /**
     * All four interface methods delegate here, so results reach the callback on whatever thread
     * the local source picks.
     */
    private ProductCategoryDataSource remoteSource = new ProductCategoryLocalDataSource();
    private ProductCategoryDataSource emptySource = new EmptyProductCategoryDataSource();

    private DataItem categoryPage;

    private Product rootCategory;

    public ProductCategoryRepository() {
        initRootCategory();
    }

    @Override
    public void loadSubCategories(String parentCode, DataCallback<List<Product>> callback) {
        remoteSource.loadSubCategories(parentCode, callback);
    }

    @Override
    public void loadProductsByCategory(String categoryCode, DataCallback<List<ProductModel>> callback) {
        remoteSource.loadProductsByCategory(categoryCode, callback);
    }

    @Override
    public void searchProducts(String filter, String parentCode, DataCallback<List<ProductModel>> callback) {
        remoteSource.searchProducts(filter, parentCode, callback);
    }

    @Override
    public void loadProductsByCodes(List<String> codes, DataCallback<List<ProductModel>> callback) {
        remoteSource.loadProductsByCodes(codes, callback);
    }

    private void initRootCategory() {
        // UserInfo is read once, at construction, so the repository must be created after user
        // info is available, and later user changes are not picked up.
        categoryPage = new DataItem(UserInfo.getUserInfo().getEntCode(), StringResources.getString(R.string.quanbufenlei));
        rootCategory = new Product();
        // The root Product takes the page's code, so both objects carry the enterprise code.
        // Passing it to loadProductsByCategory or searchProducts takes their synthetic-root
        // branch.
        rootCategory.setCode(categoryPage.getCode());
        rootCategory.setName(StringResources.getString(R.string.quanbufenlei));
    }

    public DataItem getCategoryPage() {
        return categoryPage;
    }

    public Product getRootCategory() {
        return rootCategory;
    }

}
