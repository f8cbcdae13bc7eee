/*
 * Fetches the chat contact list with a blocking request through the application's sync HTTP
 * client. EmployeeDataMapper turns the JSON array into employee records, and insertOrReplaceInTx
 * writes them in one transaction, replacing rows that share a key.
 */
package com.talnodex.sync.model.task;

import com.google.gson.JsonArray;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.DaoManager;
import com.talnodex.organization.repository.datamapper.EmployeeDataMapper;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.sync.DataSyncTask;
import com.talnodex.sync.SyncTask;

/**
 * 同步任务 - IM 联系人（本企业同事和其他企业的好友），保存到本地员工表
 */
public class ImContactTask extends SyncTask {
    private final DataSyncTask syncTool;

    public ImContactTask(DataSyncTask syncTool, String name) {
        super(name);
        this.syncTool = syncTool;
    }

    @Override
    public void run() {
        ResultHolder<JsonArray> holder = SOSApplication.getInstance().getSyncHttpClient()
                .requestSync(AppConfig.getChatContactUrl(), RequestParamBuilder.create().build(), JsonArray.class);
        // Cancellation is checked only after the request returns. A run cancelled mid-request
        // still discards the response and reports failure without touching the employee table.
        if (syncTool.isCancelled() || holder == null || !holder.isSuccess() || holder.data == null || !holder.data.isSuccess()) {
            setFinished(false);
            return;
        }
        DaoManager.getInstance().getEmployeeDao()
                .insertOrReplaceInTx(EmployeeDataMapper.getInstance().transform(holder.data.getConvertedData()));
        setFinished(true);
    }
}
