/*
 * Loads the order approval switch through OrderApprovalHelper and caches it as OrderApprovalConfig
 * JSON under "OrderApprovalConfigTask1". run calls syncApprovalConfig, which hands the result to
 * callbacks. The task is flagged finished inside those callbacks or in the catch block, so it
 * finishes when one of them runs, not when syncApprovalConfig returns.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.data.OrderApprovalHelper;
import com.talnodex.commodity.entity.OrderApprovalConfig;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

/**
 * 同步数据任务：获取订单审核配置信息
 *
 */
public class OrderApprovalConfigTask extends SyncTask {
    /**
     * One helper per task instance, created together with the task.
     */
    private OrderApprovalHelper approvalHelper = new OrderApprovalHelper();

    public OrderApprovalConfigTask(String name) {
        super(name);
    }

    public void syncApprovalConfig() {
        try {
            approvalHelper.loadApprovalEnabled(new DataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean item) {
                    // 基本配置数据
                    OrderApprovalConfig orderApprovalConfig = new OrderApprovalConfig();
                    // A null result is treated as approval off.
                    orderApprovalConfig.setApprovalOpened(item == null ? false : item.booleanValue());
                    Gson gson = new Gson();
                    String resultStr = gson.toJson(orderApprovalConfig);
                    SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                    // This is the same key GlobalConfigTask writes, stored in the same
                    // OrderApprovalConfig shape.
                    editor.putString("OrderApprovalConfigTask1", resultStr).apply();
                    Logger.info("OrderApprovalConfigTask", "同步进销存-订单核准成功！");
                    setFinished(true);
                }

                @Override
                public void onFailure(int errCode, String error) {
                    // Failure leaves the previously cached config in place.
                    Logger.info("OrderApprovalConfigTask", "同步进销存-订单核准出错！" + error);
                    setFinished(true);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while calling loadApprovalEnabled are logged, and the task is
            // still flagged finished.
            ThrowableExtension.printStackTrace(e);
            Logger.info("OrderApprovalConfigTask", "同步进销存-订单流程出错！");
            setFinished(true);
        }

    }

    @Override
    public void run() {
        syncApprovalConfig();
    }
}
