package com.talnodex.product.catalog;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.db.entity.Product;
import com.talnodex.product.entity.ProductModel;

import java.util.List;

/**
 * 产品类型数据源
 */

public interface ProductCategoryDataSource {

    /**
     * 加载产品分类列表, 只加载分类, 不加载规格等实际内容, 按照拼音排序
     *
     * @param parentCode 父级分类code
     * @param callback   结果回调
     */
    void loadSubCategories(String parentCode, DataCallback<List<Product>> callback);

    /**
     * 搜索产品列表, 按照拼音排序
     *
     * @param filter   过滤条件
     * @param parentCode 父级分类code
     * @param callback 结果回调
     */
    void searchProducts(String filter, String parentCode, DataCallback<List<ProductModel>> callback);

    /**
     * 加载产品详情, 可能是某个SPU分类下的所有实际可售卖的产品列表(SKU的集合), 也可能是简单的单个SKU产品
     *
     * @param codes    产品code列表
     * @param callback 结果回调
     */
    void loadProductsByCodes(List<String> codes, DataCallback<List<ProductModel>> callback);

    /**
     * 加载产品列表
     *
     * @param categoryCode 父级分类code
     * @param callback     结果回调
     */
    void loadProductsByCategory(String categoryCode, DataCallback<List<ProductModel>> callback);

}
