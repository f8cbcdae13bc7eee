/*
 * Answers catalog queries from the local product database. Each public method wraps ProductDao
 * calls in an RxJava Single subscribed on the io scheduler. Map stages then mark sub-levels, sort
 * by pinyin or convert entities to ProductModel, and a small Consumer hands the result to the
 * DataCallback. The UserInfo enterprise code is passed to the queries and also marks the root
 * category, for which a Product is built in memory rather than looked up. Callbacks run on an io
 * thread, except in loadProductsByCodes, which delivers on the Android main thread.
 */
package com.talnodex.product.catalog.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.product.ProductSelectUtils;
import com.talnodex.product.catalog.ProductCategoryDataSource;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductStandard;
import com.talnodex.util.CollectionUtils;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 本地数据源实现
 */

public class ProductCategoryLocalDataSource implements ProductCategoryDataSource {

    private ProductDao categoryDao = new ProductDao();

    @Override
    public void loadSubCategories(String parentCode, DataCallback<List<Product>> callback) {
        // observeOn(io) means the callback runs on an io thread. On error only the stack trace is
        // printed, and the callback receives nothing.
        Single.create((SingleOnSubscribe<List<Product>>) emitter -> {
            // 本地查询本级直接下级
            List<Product> result = categoryDao.queryChildren(parentCode, UserInfo.getUserInfo().getEntCode(), true);
            emitter.onSuccess(result);
        })
                .map(this::markHasSubLevels)
                .map(ProductSelectUtils::sortByPinyin)
                .subscribeOn(Schedulers.io()) .observeOn(Schedulers.io())
                .subscribe(SubCategoryConsumer.create(callback), Throwable::printStackTrace);
    }

    @Override
    public void loadProductsByCategory(String categoryCode, DataCallback<List<ProductModel>> callback) {
        // An exception in this block, such as a null categoryCode reaching equals, is routed by
        // Single.create to the error handler and ends in onFailure with code 0 and the exception
        // message.
        Single.create((SingleOnSubscribe<List<Product>>) emitter -> {
            // 查询本级
            Product current;
            // When the code equals the enterprise code, a Product carrying only that code is built
            // in place of a DAO lookup. For any other code, a missing row gives null and is simply
            // left out.
            if (categoryCode.equals(UserInfo.getUserInfo().getEntCode())) {
                current = new Product();
                current.setCode(categoryCode);
            } else {
                current = categoryDao.queryByCode(categoryCode);
            }

            List<Product> result = categoryDao.queryProductsByCategory(categoryCode, UserInfo.getUserInfo().getEntCode(), true);
            if (current != null) {
                // The current category goes first, e.g. [A, c1, c2]. These rows are then reduced
                // to codes and reloaded through CategoryListMapper, so the callback gets what
                // queryByCodes returns for those codes rather than the in-memory root object.
                result.add(0, current);
            }
            emitter.onSuccess(result);
        })
                .map(raw -> CollectionUtils.convert(raw, (index, product) -> product.getCode()))
                .map(CategoryListMapper.create(categoryDao))
                .map(ProductSelectUtils::sortByPinyin)
                .map(this::toProductModels)
                .subscribeOn(Schedulers.io()) .observeOn(Schedulers.io())
                .subscribe(CategoryListCallbackConsumer.create(callback), error -> {
                    callback.onFailure(0, error.getMessage());
                });
    }

    @Override
    public void searchProducts(String filter, String parentCode, DataCallback<List<ProductModel>> callback) {
        // Lambda-captured locals must be effectively final, so the root flag lives in an
        // AtomicBoolean. The emitter sets it and the searchWithin stage later in the same chain
        // reads it; it stays false unless the root branch runs.
        AtomicBoolean isRootNode = new AtomicBoolean();
        Single.create((SingleOnSubscribe<List<Product>>) emitter -> {
            // A null or blank filter emits an empty list, but the chain still continues, so
            // searchWithin is called with an empty code list and a false root flag.
            if (filter == null || TextUtils.isEmpty(filter.trim())) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }

            // 查询本级
            Product current;
            // A null parentCode throws here, and the error handler only prints the stack trace, so
            // the callback is never called.
            if (parentCode.equals(UserInfo.getUserInfo().getEntCode())) {
                current = new Product();
                current.setCode(parentCode);
                isRootNode.set(true);
            } else {
                current = categoryDao.queryByCode(parentCode);
                isRootNode.set(false);
            }

            List<Product> result = categoryDao.queryProductsByCategory(parentCode, UserInfo.getUserInfo().getEntCode(), true);
            if (current != null) {
                result.add(0, current);
            }
            // The category and the products under it become a code list. That list, the filter and
            // the root flag go to searchWithin, whose result is then sorted and converted.
            emitter.onSuccess(result);
        })
                .map(list -> CollectionUtils.convert(list, (index, product) -> product.getCode()))
                .map(codeList -> categoryDao.searchWithin(filter, codeList, isRootNode.get()))
                .map(ProductSelectUtils::sortByPinyin)
                .map(this::toProductModels)
                .subscribeOn(Schedulers.io()) .observeOn(Schedulers.io())
                .subscribe(ProductSearchConsumer.create(callback), Throwable::printStackTrace);
    }

    @Override
    public void loadProductsByCodes(List<String> codes, DataCallback<List<ProductModel>> callback) {
        Single.create((SingleOnSubscribe<List<Product>>) emitter -> {
            // One call fetches all codes, and filterProductEntities splits products from SKUs.
            // Unlike the other methods, results arrive on the Android main thread, and errors
            // reach onFailure with code 0.
            List<Product> productList = categoryDao.queryByCodeList(codes);
            emitter.onSuccess(productList);
        })
                .map(this::filterProductEntities)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProductsByCodeConsumer.create(callback), error -> callback.onFailure(0, error.getMessage()));

    }

    /**
     * Costs one extra children query per category. hasSubLevels is set true when queryChildren
     * returns a non-empty list for that code, and the same list is returned after being changed in
     * place.
     */
    private List<Product> markHasSubLevels(List<Product> products) {
        for (Product p : products) {
            p.setHasSubLevels(!CollectionUtils.isEmpty(categoryDao.queryChildren(p.getCode(), UserInfo.getUserInfo().getEntCode(), true)));
        }
        return products;
    }

    /**
     * Builds one ProductModel per Product in input order. It copies the basic fields and loads
     * every standard through getProductStandards, and each model starts unselected.
     */
    private List<ProductModel> toProductModels(List<Product> products) {
        List<ProductModel> newList = new ArrayList<>();
        for (Product p : products) {
            ProductModel m = new ProductModel();
            m.setId(p.getId());
            m.setCode(p.getCode());
            m.setName(p.getName());
            m.setIsSales(p.getIs_sale());
            m.setParentCode(p.getParent_code());
            // 设置属性配置
            String configJson = p.getConfig_json();
            // Empty config and the literal "{}" skip parsing. Malformed JSON is only logged and
            // leaves the template unset, so one bad row does not fail the whole list.
            if (!TextUtils.isEmpty(configJson) && !"{}".equals(configJson)) {
                try {
                    Gson gson = new Gson();
                    m.setTemplateJson(gson.fromJson(configJson, JsonObject.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 设置规格
            m.setProductStandardList(getProductStandards(p.getCode()));
            m.setSelect(false);
            newList.add(m);
        }
        return newList;
    }

    /**
     * Splits rows by is_product. A "1" row becomes a model of itself with all its standards. Any
     * other row is treated as a SKU and wrapped in a model of its parent that holds just that SKU
     * as its only standard.
     */
    private List<ProductModel> filterProductEntities(List<Product> products) {
        List<ProductModel> newList = new ArrayList<>();
        for (Product p : products) {
            // 产品SPU
            if ("1".equals(p.getIs_product())) {
                ProductModel m = new ProductModel();
                m.setId(p.getId());
                m.setCode(p.getCode());
                m.setName(p.getName());
                m.setIsSales(p.getIs_sale());
                m.setParentCode(p.getParent_code());
                // 设置属性配置
                String configJson = p.getConfig_json();
                if (!TextUtils.isEmpty(configJson) && !"{}".equals(configJson)) {
                    try {
                        Gson gson = new Gson();
                        m.setTemplateJson(gson.fromJson(configJson, JsonObject.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 设置规格
                m.setProductStandardList(getProductStandards(p.getCode()));
                m.setSelect(false);
                newList.add(m);
            } else {
                // 产品SKU
                Product product = categoryDao.queryByCode(p.getParent_code());
                // A SKU whose parent is not found is dropped. Two SKUs of one parent give two
                // separate models: codes [s1, s2] under P yield [P{s1}, P{s2}], since nothing
                // merges them.
                if (product != null) {
                    ProductModel m = new ProductModel();
                    m.setId(product.getId());
                    m.setCode(product.getCode());
                    m.setName(product.getName());
                    m.setIsSales(product.getIs_sale());
                    m.setParentCode(product.getParent_code());
                    // 设置属性配置
                    String configJson = product.getConfig_json();
                    if (!TextUtils.isEmpty(configJson) && !"{}".equals(configJson)) {
                        try {
                            Gson gson = new Gson();
                            m.setTemplateJson(gson.fromJson(configJson, JsonObject.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    List<ProductStandard> standards = new ArrayList<>();
                    standards.add(toStandardEntity(p));
                    m.setProductStandardList(standards);
                    m.setSelect(false);
                    newList.add(m);
                }
            }
        }
        return newList;
    }

    /**
     * A null result from queryStandards gives an empty list, so this method never returns null.
     */
    public List<ProductStandard> getProductStandards(String code) {
        List<ProductStandard> standards = new ArrayList<>();
        List<Product> productList = categoryDao.queryStandards(code);
        if (productList != null) {
            for (Product p : productList) {
                standards.add(toStandardEntity(p));
            }
        }
        return standards;
    }

    /**
     * Only id and name are carried over to the standard.
     */
    private ProductStandard toStandardEntity(Product product) {
        ProductStandard s = new ProductStandard();
        s.setId(product.getId());
        s.setName(product.getName());
        return s;
    }

}
