/*
 * Sends product and category changes to the server through the shared AsyncHttpClient, copies
 * confirmed results into the local product table and reports each outcome to the UI handler by
 * message code. Each request method builds params with RequestParamBuilder and posts to a URL from
 * AppConfig; onSuccess passes through handleResponse, which checks isSuccess before touching
 * ProductDao. Local saves, deletes and updates happen only after the server reports success. The
 * codes come in pairs per action: 16/17/18 for modifyProduct, 14/15 for addClassic, 13/12 for
 * deleteClassic, 21/22 for modifyClassic and 19/20 for deleteProduct. loadClassic reads locally
 * and posts 10.
 */
package com.talnodex.product.logic;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.product.entity.ProductModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.Callable;

public class ProductItemLogic extends BaseLogicManager {

    public ProductItemLogic(UiHandler handler) {
        super(handler);
    }

    /**
     * Read in the response callbacks below, which run after the calling method has returned.
     */
    public ProductDao productDao = new ProductDao();

    /**
     * 新增或编辑产品
     *
     * @param model
     */
    public void modifyProduct(ProductModel model) {

        // A null or empty id selects the add URL; any other id selects the update URL and is also
        // sent as "id".
        boolean isEdit = !TextUtils.isEmpty(model.getId());

        // The same application-wide client is used by every request in this class.
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        String url = null;
        // The four fields sent for both add and update; config_json carries the model's template
        // JSON object.
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("name", (Object) model.getName())
                .put("parent_code", (Object) model.getParentCode())
                .put("is_sale", (Object) model.getIsSales())
                .put("config_json", model.getTemplateJson());

        if (isEdit) {
            builder.put("id", (Object) model.getId());
            url = AppConfig.getProductUpdateUrl();

        } else {
            url = AppConfig.getProductAddUrl();
        }

        RequestParams params = builder.build();

        client.post(SOSApplication.getAppContext(), url, params, new RemoteResultHandler<List<Product>>() {
            @Override
            protected void onSuccess(RemoteResult<List<Product>> o, String responseString) {
                handleResponse(o, responseString);
            }

            protected void handleResponse(RemoteResult<List<Product>> result, String response) {
                Logger.info("ProductItemLogicDataManager", "modifyProject response success = " + response);
                if (result.isSuccess()) {
                    // The id of the last product in the list is the one reported. For example,
                    // returned ids a then b report "b", and an empty list reports "".
                    List<Product> productList = result.getConvertedData();
                    String productId = "";
                    for (Product product : productList) {
                        productId = product.getId();
                        productDao.save(product);
                    }
                    Logger.debug("ProductItemLogicDataManager", "productId:" + productId);
                    // Message 16 carries that id as obj.
                    mHandler.obtainMessage(16, productId).sendToTarget();
                } else if (result.getResult().equals("-10")) {
                    mHandler.obtainMessage(18, result.getDesc()).sendToTarget();
                } else {
                    // Other server failures send 17 with the desc. The transport failure below
                    // sends 17 with no obj, so receivers must accept a null desc.
                    mHandler.obtainMessage(17, result.getDesc()).sendToTarget();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isDuplicateRequest, String responseString) {
                Logger.info("ProductItemLogicDataManager", "modifyProject response faild = " + responseString);
                mHandler.obtainMessage(17).sendToTarget();
            }

        });
    }

    /**
     * 产品分类添加类别
     */
    public void addClassic(String name, String parentId) {
        // The parentId argument is sent as parent_code.
        Logger.info("ProductItemLogicDataManager", "addProjectClassic");
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("name", (Object) name).put("parent_code", (Object) parentId);

        RequestParams params = builder.build();

        client.post(SOSApplication.getAppContext(), AppConfig.getClassicAddUrl(), params, new RemoteResultHandler<List<Product>>() {
            @Override
            protected void onSuccess(RemoteResult<List<Product>> o, String responseString) {
                handleResponse(o, responseString);
            }

            protected void handleResponse(RemoteResult<List<Product>> result, String response) {
                Message msg = new Message();
                // On success, every returned category is saved locally and message 14 carries no
                // obj.
                if (result.isSuccess()) {
                    msg.what = 14;
                    List<Product> productList = result.getConvertedData();

                    for (Product product : productList) {
                        productDao.save(product);
                    }
                } else {
                    msg.what = 15;
                    // The failure text is taken from the raw response body rather than from
                    // result.getDesc().
                    msg.obj = parseDesc(response);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            protected void onFailure(int statusCode, boolean isDuplicateRequest, String responseString) {
                Message msg = new Message();
                msg.what = 15;
                // A transport failure sends 15 with a null obj.
                mHandler.sendMessage(msg);
            }

            /**
             * parse desc
             */
            private String parseDesc(String response) {
                // A string desc is returned without its quotes; a missing or null "desc" gives null.
                JsonElement desc = new JsonParser().parse(response).getAsJsonObject().get("desc");
                if (desc == null || desc.isJsonNull()) {
                    return null;
                }
                // For example, "desc":"taken" gives taken, a number 5 gives "5", and {"a":1} gives
                // its JSON text. A response that is not a JSON object makes parse or
                // getAsJsonObject throw.
                return desc.isJsonPrimitive() ? desc.getAsString() : desc.toString();
            }
        });
    }

    /**
     * 产品分类删除类别
     *
     * @param id classic id
     */
    public void deleteClassic(final String id) {
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        RequestParamBuilder builder = RequestParamBuilder.create();
        // The id is final so the callback can delete the same row after the server replies.
        builder.put("id", (Object) id);

        RequestParams params = builder.build();

        client.post(SOSApplication.getAppContext(), AppConfig.getClassicDeleteUrl(), params, new RemoteResultHandler<String>() {
            @Override
            protected void onSuccess(RemoteResult<String> o, String responseString) {
                handleResponse(o, responseString);
            }

            protected void handleResponse(RemoteResult<String> result, String response) {
                if (result.isSuccess()) {
                    // The local row is removed only after the server confirms. Both kinds of
                    // failure send 12 without a desc.
                    productDao.deleteById(id);
                    mHandler.obtainMessage(13).sendToTarget();
                } else {
                    mHandler.obtainMessage(12).sendToTarget();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isDuplicateRequest, String responseString) {
                mHandler.obtainMessage(12).sendToTarget();
            }
        });
    }

    /**
     * 修改分类
     *
     * @param id
     * @param parent_id
     * @param name
     */
    public void modifyClassic(final String id, final String parent_id, final String name) {
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();

        RequestParamBuilder builder = RequestParamBuilder.create();
        // parent_id is sent as parent_code along with the new name.
        builder.put("id", (Object) id).put("parent_code", (Object) parent_id).put("name", (Object) name);

        RequestParams params = builder.build();
        client.post(SOSApplication.getAppContext(), AppConfig.getClassicModifyUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> o, String responseString) {
                handleResponse(o, responseString);
            }

            protected void handleResponse(RemoteResult<JsonElement> result, String response) {
                if (result.isSuccess()) {

                    // The local row must exist, because it is updated in place with the new parent
                    // and name before message 21 is sent.
                    Product bcl = productDao.findById(id);
                    bcl.setParent_code(parent_id);
                    bcl.setName(name);
                    productDao.update(bcl);
                    mHandler.obtainMessage(21).sendToTarget();

                } else {
                    // 22 carries the server desc; a transport failure sends 22 without one.
                    mHandler.obtainMessage(22, result.getDesc()).sendToTarget();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isDuplicateRequest, String responseString) {
                mHandler.obtainMessage(22).sendToTarget();
            }
        });
    }

    /**
     * 删除某个产品
     *
     * @param id
     */
    public void deleteProduct(final String id) {
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("id", (Object) id);

        RequestParams params = builder.build();
        client.post(SOSApplication.getAppContext(), AppConfig.getProductDeleteUrl(), params, new RemoteResultHandler<JsonElement>() {

            @Override
            protected void onSuccess(RemoteResult<JsonElement> o, String responseString) {
                handleResponse(o, responseString);
            }

            protected void handleResponse(RemoteResult<JsonElement> result, String response) {
                if (result.isSuccess()) {
                    // The row is removed locally before 19 is sent. Server failure sends 20 with
                    // the desc, and transport failure sends 20 without it.
                    productDao.deleteById(id);
                    mHandler.obtainMessage(19).sendToTarget();
                } else {
                    mHandler.obtainMessage(20, result.getDesc()).sendToTarget();
                }
            }

            @Override
            protected void onFailure(int statusCode, boolean isDuplicateRequest, String responseString) {
                mHandler.obtainMessage(20).sendToTarget();
            }

        });
    }

    /**
     * 加载数据
     *
     * @param id
     */
    public void loadClassic(final String id) {
        // The lookup is by code; 10 is the message code given to executeAsyncWithMessage for the
        // resulting Product or null.
        executeAsyncWithMessage(new Callable<Product>() {
            @Override
            public Product call() throws Exception {
                return productDao.findByCode(id);
            }
        }, 10);
    }

}
