/*
 * Loads the order flow configuration through OrderFlowService and caches it as TransactionRecords
 * JSON under "orderflowconfigtaskkey1". The task is flagged finished only inside the load
 * callbacks or the catch block. Completion therefore follows the callback rather than the return
 * of syncOrderFlow.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.data.OrderFlowService;
import com.talnodex.commodity.data.OrderFlowServiceImpl;
import com.talnodex.commodity.entity.TransactionRecords;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

/**
 * 同步数据任务：获取订单流程配置
 *
 */
public class OrderFlowConfigTask extends SyncTask {
    /**
     * Bound to the OrderFlowServiceImpl implementation, with one instance per task.
     */
    private OrderFlowService flowService = new OrderFlowServiceImpl();

    public OrderFlowConfigTask(String name) {
        super(name);
    }

    public void syncOrderFlow() {
        try {
            flowService.loadOrderFlow(new DataCallback<TransactionRecords>() {
                @Override
                public void onSuccess(TransactionRecords transactionRecords) {
                    // A null result writes nothing and keeps the old cache, but still finishes the
                    // task.
                    if (transactionRecords != null) {
                        Gson gson = new Gson();
                        String resultStr = gson.toJson(transactionRecords);
                        SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                        editor.putString("orderflowconfigtaskkey1", resultStr).apply();
                        Logger.info("OrderFlowConfigTask", "同步进销存-订单流程成功！");
                    }
                    setFinished(true);
                }

                @Override
                public void onFailure(int errCode, String error) {
                    // On failure the earlier cached flow stays in place; only the error text is
                    // logged.
                    Logger.info("OrderFlowConfigTask", "同步进销存-订单流程出错！" + error);
                    setFinished(true);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown by the loadOrderFlow call itself; the task is still flagged
            // finished.
            ThrowableExtension.printStackTrace(e);
            Logger.info("OrderFlowConfigTask", "同步进销存-订单流程出错！");
            setFinished(true);
        }
    }

    @Override
    public void run() {
        syncOrderFlow();
    }
}
