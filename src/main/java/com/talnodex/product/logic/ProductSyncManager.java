/*
 * Pulls product changes from the server and applies them to the local database. syncProducts reads
 * the last sync time stored under "PRODUCT_TB", posts it to the product sync URL, and on success
 * runs ProductSyncTask through the DAO's callInTransaction. That task deletes or saves each
 * product and stores the server's new update time. The resulting Message goes to mHandler: 123
 * when a non-empty list was applied, 125 when the result was unsuccessful, null or empty, and 124
 * on HTTP failure. getLastUpdateTime and saveLastUpdateTime use the same key, so a successful sync
 * sets the time that the next call sends.
 */
package com.talnodex.product.logic;

import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.db.entity.SyncRecord;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductSyncManager extends BaseLogicManager {
    private ProductDao productDao;
    private DbHelper configDao;

    public ProductSyncManager(UiHandler uiHandler) {
        super(uiHandler);
        productDao = new ProductDao();
        configDao = new DbHelper();
    }

    public void syncProducts() {
        AsyncHttpClient httpClient =
                SOSApplication.getInstance().getHttpClient();
        RequestParamBuilder params = RequestParamBuilder.create();
        // Before the first successful sync no record exists, so an empty string is sent.
        params.put("lastUpdateTime", (Object) getLastUpdateTime());
        httpClient.post(SOSApplication.getAppContext(),
                AppConfig.getProductSyncUrl(), params.build(),
                new RemoteResultHandler<List<Product>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<Product>> result,
                                             String content) {
                        // The first callback argument is the parsed result, and content is not
                        // read after that.
                        handleResult(result,
                                content);
                    }

                    protected void handleResult(
                            RemoteResult<List<Product>> result, String content) {
                        // The Message returned by callInTransaction, which is the task's result,
                        // is what reaches mHandler.
                        ProductSyncTask task = new ProductSyncTask(result);
                        Message message = productDao.callInTransaction(task);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean expired,
                                             String responseContent) {
                        // Failure always posts code 124, whatever the status code or expired flag.
                        Message message = new Message();
                        message.what = 124;
                        mHandler.sendMessage(message);
                    }
                });
    }

    class ProductSyncTask implements Callable {
        private RemoteResult<List<Product>> result;

        public ProductSyncTask(RemoteResult<List<Product>> result) {
            this.result = result;
        }

        @Override
        public Object call() throws Exception {
            return processResult();
        }

        /**
         * The message starts at 125 and becomes 123 only after a non-empty list has been
         * processed. An unsuccessful, null or empty result leaves 125 and does not touch the
         * stored sync time.
         */
        public Message processResult() throws Exception {
            System.out
                    .println("SyncProductManager,SyncProductManager,SyncProductManager,SyncProductManager");
            Message msg = new Message();
            msg.what = 125;

            if (result != null && result.isSuccess()) {
                List<Product> products = result.getConvertedData();
                if (!CollectionUtils.isEmpty(products)) {
                    // An explicit iterator lets it.remove drop entries during the loop. Products
                    // with action type "3" or "4" are removed from the list and deleted by id, and
                    // any other non-empty action type is saved. Null products and empty action
                    // types are skipped.
                    Iterator<Product> it = products.iterator();
                    while (it.hasNext()) {
                        Product product = it.next();
                        if (product != null) {
                            String actionType = product.getActionType();
                            if (!TextUtils.isEmpty(actionType)) {
                                if ("3".equals(actionType)
                                        || "4".equals(actionType)) {
                                    it.remove();
                                    productDao.deleteById(product.getId());
                                } else {
                                    productDao.save(product);
                                }
                            }
                        }
                    }
                    // Reached only after every product has been handled; if a DAO call throws
                    // first, the stored time stays unchanged.
                    saveLastUpdateTime(result.getLastUpdateTime());
                    msg.what = 123;
                }
            }

            return msg;
        }
    }

    /**
     * A value that Long.valueOf cannot parse, including null, is logged and stored as -1, e.g.
     * "42" is stored as 42 and "abc" as -1.
     */
    private void saveLastUpdateTime(String lastUpdateTime) {
        long time = -1;
        try {
            time = Long.valueOf(lastUpdateTime);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        configDao.saveSyncTime("PRODUCT_TB", time);
    }

    /**
     * Returns the stored lastupdatetime, or "" when no record exists yet.
     */
    private String getLastUpdateTime() {
        String result = "";
        SyncRecord config = configDao.getSyncTime("PRODUCT_TB");
        if (config != null) {
            result = config.getLastupdatetime();
        }

        return result;
    }
}
