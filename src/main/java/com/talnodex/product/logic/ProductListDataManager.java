/*
 * Pages through locally stored products of the allowed types, 20 at a time. Each row becomes a
 * ProductModel carrying its parent's name, its parsed template JSON and its child rows as
 * standards. loadFirstPage and loadNextPage share the pageIndex counter and run queryProducts
 * through executeAsyncWithMessage with codes 1 and 2. loadFirstPage does not reset the counter
 * itself, so resetPage brings it back to page 1. loadProduct reads one product locally under code
 * 3, while refreshProduct fetches it from the server, saves it and then posts the locally read
 * model under code 3.
 */
package com.talnodex.product.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductStandard;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductListDataManager extends BaseLogicManager {

    /**
     * A 1-based page number that only resetPage and loadNextPage change.
     */
    private int pageIndex = 1;
    private ProductDao productDao = new ProductDao();
    /**
     * Built on the same handler; clearSelection only forwards to its syncProducts.
     */
    private ProductSyncManager selectionManager;

    public ProductListDataManager(UiHandler handler) {
        super(handler);
        selectionManager = new ProductSyncManager(handler);
    }

    public void resetPage() {
        pageIndex = 1;
    }

    public void clearSelection() {
        selectionManager.syncProducts();
    }

    /**
     * 加載第一页數據
     */
    public void loadFirstPage(final ArrayList<String> productCodes) {
        executeAsyncWithMessage(new Callable<List<ProductModel>>() {
            @Override
            public List<ProductModel> call() throws Exception {
                return queryProducts(productCodes);
            }
        }, 1);
    }

    /**
     * 加載下一页数据
     */
    public void loadNextPage(final ArrayList<String> productCodes) {
        executeAsyncWithMessage(new Callable<List<ProductModel>>() {
            @Override
            public List<ProductModel> call() throws Exception {
                // The counter rises before the query runs, so after page 1 the next call reads
                // page 2. It never goes back down, even when a page comes back empty.
                pageIndex++;
                return queryProducts(productCodes);
            }
        }, 2);
    }

    // 查询的产品类型，开关打开时还包含类型 "0"
    private ArrayList<String> getProductTypes() {
        // For example, the list is ["1"] with the switch off and ["1", "0"] with it on.
        ArrayList<String> result = new ArrayList<>();
        result.add("1");
        if (AppConfig.isProductTypeZeroEnabled()) {
            result.add("0");
        }
        return result;
    }

    private List<ProductModel> queryProducts(ArrayList<String> productCodes) {
        List<ProductModel> productModles = new ArrayList<>();
        // The caller's codes are first passed through productDao.resolveCodes, and the resulting
        // list filters the page.
        ArrayList<String> codes = productDao.resolveCodes(productCodes);
        // The page size is fixed at 20 here.
        List<Product> products = productDao.queryPage(pageIndex, 20, codes, getProductTypes());
        if (products != null) {
            for (Product product : products) {
                ProductModel productModel = new ProductModel();
                productModel.setId(product.getId());
                productModel.setName(product.getName());
                productModel.setIsSales(product.getIs_sale());
                // type holds the parent's display name, not a type code.
                productModel.setType(getParentName(product.getParent_code()));
                productModel.setParentCode(product.getParent_code());
                // An empty or "{}" config leaves templateJson null. Text that Gson cannot parse is
                // printed and also leaves it null.
                if (!TextUtils.isEmpty(product.getConfig_json()) && !"{}".equals(product.getConfig_json())) {
                    try {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(product.getConfig_json(), JsonObject.class);
                        productModel.setTemplateJson(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Standards are always set, possibly to an empty list, so hasChildren depends only
                // on the list's size.
                productModel.setProductStandardList(getStandardList(product.getCode()));
                productModles.add(productModel);
            }
        }
        return productModles;
    }

    /**
     * 加載某個產品的信息
     *
     * @param id
     */
    public void loadProduct(final String id) {
        executeAsyncWithMessage(new Callable<ProductModel>() {
            @Override
            public ProductModel call() throws Exception {
                return findProduct(id);
            }
        }, 3);
    }

    /**
     * 获取某个产品的详情
     *
     * @param id
     */
    public void refreshProduct(final String id) {
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("id", (Object) id);

        RequestParams params = builder.build();
        client.post(SOSApplication.getAppContext(), AppConfig.getProductDetailUrl(), params, new RemoteResultHandler<Product>() {
            @Override
            protected void onSuccess(RemoteResult<Product> o, String responseString) {
                handleResponse(o, responseString);
            }

            protected void handleResponse(RemoteResult<Product> result, String response) {
                if (result.isSuccess()) {
                    Product product = result.getConvertedData();
                    productDao.save(product);
                } else if (result != null && !TextUtils.isEmpty(result.getDesc())) {
                    mHandler.obtainMessage(4, result.getDesc()).sendToTarget();
                }
                // Runs after both success and server failure, so the UI always receives a model
                // read from the local table, updated only if the save happened.
                mHandler.obtainMessage(3, findProduct(id)).sendToTarget();
            }

            @Override
            protected void onFailure(int statusCode, boolean isDuplicateRequest, String responseString) {
                // A transport failure falls back to the copy already stored locally.
                mHandler.obtainMessage(3, findProduct(id)).sendToTarget();
            }

        });
    }

    /**
     * Never returns null. An unknown id gives an empty ProductModel with null fields and a null
     * standard list.
     */
    public ProductModel findProduct(String id) {
        ProductModel productModel = new ProductModel();
        Product product = productDao.findById(id);

        if (product != null) {
            productModel.setId(product.getId());
            productModel.setName(product.getName());
            productModel.setType(getParentName(product.getParent_code()));
            productModel.setIsSales(product.getIs_sale());
            productModel.setParentCode(product.getParent_code());
            if (!TextUtils.isEmpty(product.getConfig_json()) && !"{}".equals(product.getConfig_json())) {
                try {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(product.getConfig_json(), JsonObject.class);
                    productModel.setTemplateJson(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            productModel.setProductStandardList(getStandardList(product.getCode()));
        }

        return productModel;
    }

    /**
     * A parent code with no stored row falls back to the user's enterprise name.
     */
    private String getParentName(String code) {
        Product product = productDao.findByCode(code);
        if (product != null) {
            return product.getName();
        } else {
            // entName
            return UserInfo.getUserInfo().getEntName();
        }
    }


    /**
     * Each child row becomes a standard carrying only its id and name; a null child list gives an
     * empty result.
     */
    public List<ProductStandard> getStandardList(String parentCode) {
        List<ProductStandard> standardList = new ArrayList<>();
        List<Product> children = productDao.findChildren(parentCode);
        if (children != null) {
            for (Product c : children) {
                ProductStandard psd = new ProductStandard();
                psd.setId(c.getId());
                psd.setName(c.getName());
                standardList.add(psd);
            }
        }
        return standardList;
    }
}
