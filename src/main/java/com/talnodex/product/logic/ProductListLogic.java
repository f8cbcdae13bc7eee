/*
 * Builds ProductModel lists from locally stored products for listing and search. loadProducts runs
 * through executeAsyncWithMessage with message code 1, copying each product's fields, parsing its
 * config JSON into a template, and optionally attaching standards from ProductListDataManager.
 * searchProducts runs on the calling thread, matches names with a wildcard pattern, and also
 * resolves each product's parent name as its type. Both methods handle config JSON the same way,
 * so a bad config on one product does not stop the rest from loading.
 */
package com.talnodex.product.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.product.entity.ProductModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductListLogic extends BaseLogicManager {
	private ProductDao productDao;
	/**
	 * Supplies each product's standard list and is built with this logic's UiHandler.
	 */
	private ProductListDataManager standardLogic;

	public ProductListLogic(UiHandler uiHandler) {
		super(uiHandler);
		productDao = new ProductDao();
		standardLogic = new ProductListDataManager(uiHandler);
	}

	/**
	 * When isNeedCon is true, each model gets an empty standard list, which skips the
	 * getStandardList call for every product.
	 */
	public void loadProducts(final boolean forceReload,
			final boolean isNeedCon) {
		executeAsyncWithMessage(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return buildProductModels();
            }

            public List<ProductModel> buildProductModels() throws Exception {
                List<ProductModel> models = new ArrayList<ProductModel>();
                List<Product> products =
                        productDao.queryProducts("", getStatusTypes());

                ProductModel model = null;
                for (Product product : products) {
                    model = new ProductModel();
                    model.setId(product.getId());
                    model.setCode(product.getCode());
                    model.setName(product.getName());
                    model.setIsSales(product.getIs_sale());
                    model.setParentCode(product.getParent_code());
                    // Every freshly loaded model starts unselected.
                    model.setSelect(false);
                    // An empty or "{}" config leaves the template unset. Malformed JSON is logged
                    // and leaves it unset too, so the other products still load.
                    if (!TextUtils.isEmpty(product.getConfig_json())
                            && !"{}".equals(product.getConfig_json())) {
                        try {
                            JsonObject jsonObject = new Gson().fromJson(
                                    product.getConfig_json(), JsonObject.class);
                            model.setTemplateJson(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isNeedCon) {
                        model.setProductStandardList(standardLogic
                                .getStandardList(product.getCode()));
                    } else {
                        model.setProductStandardList(new ArrayList<>());
                    }
                    models.add(model);
                }
                return models;
            }
        }, 1);

	}

	/**
	 * Runs on the calling thread rather than through executeAsyncWithMessage. The keyword is
	 * wrapped in % wildcards, e.g. "ab" becomes "%ab%". A null result from searchByName yields an
	 * empty list. Unlike loadProducts, it always attaches standards and sets the type, which costs
	 * a getByCode and a getStandardList call for each match.
	 */
	public List<ProductModel> searchProducts(String keyword) {
		List<ProductModel> models = new ArrayList<>();

		List<Product> products = productDao.searchByName("%" + keyword + "%", 50, 1);
		if (products != null) {
			ProductModel model = null;
			for (Product product : products) {
				model = new ProductModel();
				model.setId(product.getId());
				model.setCode(product.getCode());
				model.setName(product.getName());
				model.setIsSales(product.getIs_sale());
				// Type is the parent product's name, resolved by getParentName.
				model.setType(getParentName(product.getParent_code()));
				model.setParentCode(product.getParent_code());
				if (!TextUtils.isEmpty(product.getConfig_json())
						&& !"{}".equals(product.getConfig_json())) {
					try {
						JsonObject jsonObject = new Gson().fromJson(
								product.getConfig_json(), JsonObject.class);
						model.setTemplateJson(jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				model.setProductStandardList(standardLogic.getStandardList(product.getCode()));
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * Falls back to the user's enterprise name when getByCode finds no product with this code.
	 */
	private String getParentName(String code) {
		Product parentProduct = productDao.getByCode(code);
		String typeName = parentProduct != null ? parentProduct.getName() : UserInfo.getUserInfo().getEntName();
		return typeName;
	}

    /**
     * Always includes status "1" and adds "0" only when AppConfig.includeOffSaleProducts() is
     * true.
     */
    private ArrayList<String> getStatusTypes() {
        ArrayList<String> statusTypes = new ArrayList<>();
        statusTypes.add("1");

		if (AppConfig.includeOffSaleProducts()) {
			statusTypes.add("0");
		}
        return statusTypes;
    }
}
