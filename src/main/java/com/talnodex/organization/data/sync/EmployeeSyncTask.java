/*
 * Sync task for employees with the same flow as the department task. It sends the stored last
 * update time, or "" for a full run. Any cancellation or unsuccessful result fails the task with
 * no local change. A full run clears the local employees before saveRemote stores the new rows and
 * update time.
 */
package com.talnodex.organization.data.sync;

import com.google.gson.JsonArray;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.sync.SyncTask;

/**
 * 同步任务 - 员工：按上次的更新时间增量同步，全量同步时先清空本地员工
 */
public class EmployeeSyncTask extends SyncTask {
    static final String PATH = "organization/getEmployeeList.do";

    private final boolean full;

    private EmployeeSyncTask(String name, boolean full) {
        super(name);
        this.full = full;
    }

    public static EmployeeSyncTask create(boolean full) {
        return new EmployeeSyncTask("EMPLOYEE", full);
    }

    @Override
    public void run() {
        EmployeeDao2 repository = DataManagerFactory.createEmployeeRepository();
        // A full run sends "", which asks the server for all employees instead of only those
        // changed since the last sync.
        String lastUpdateTime = full ? "" : repository.getLastUpdateTime();
        ResultHolder<JsonArray> holder = SOSApplication.getInstance().getSyncHttpClient().requestSync(
                AppConfig.getAuthUrl() + PATH,
                RequestParamBuilder.create().put("lastUpdateTime", lastUpdateTime).build(),
                JsonArray.class);
        // Each check guards the next one: holder, then its data, then the data's own success flag.
        if (isCancelled() || holder == null || !holder.isSuccess() || holder.data == null || !holder.data.isSuccess()) {
            setFinished(false);
            return;
        }
        if (full) {
            // The clear runs only after a good response, so a failed or cancelled full sync keeps
            // the existing employees.
            repository.clear();
        }
        repository.saveRemote(holder.data.getConvertedData(), holder.data.getLastUpdateTime());
        setFinished(true);
    }
}
