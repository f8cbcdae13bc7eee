/*
 * Sync task that fetches departments from the auth server and writes them to the local table. An
 * incremental run sends the stored last update time, and a full run sends an empty one. If the
 * task is cancelled or either result is unsuccessful, it reports failure and changes nothing. On
 * success, a full run first deletes all local departments. The repository then saves the rows and
 * records the new update time.
 */
package com.talnodex.organization.data.sync;

import com.google.gson.JsonArray;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.db.DaoManager;
import com.talnodex.organization.repository.DepartmentRepository;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.sync.SyncTask;

/**
 * 同步任务 - 部门：按上次的更新时间增量同步，全量同步时先清空本地部门
 */
public class DepartmentSyncTask extends SyncTask {
    static final String PATH = "organization/getDepartmentList.do";

    private final boolean full;

    private DepartmentSyncTask(String name, boolean full) {
        super(name);
        this.full = full;
    }

    public static DepartmentSyncTask create(boolean full) {
        return new DepartmentSyncTask("DEPARTMENT", full);
    }

    @Override
    public void run() {
        DepartmentRepository repository = DataManagerFactory.createDepartmentRepository();
        // An empty string requests everything. getLastUpdateTime also returns "" before the first
        // sync, so a first incremental run sends the same request as a full one.
        String lastUpdateTime = full ? "" : repository.getLastUpdateTime();
        ResultHolder<JsonArray> holder = SOSApplication.getInstance().getSyncHttpClient().requestSync(
                AppConfig.getAuthUrl() + PATH,
                RequestParamBuilder.create().put("lastUpdateTime", lastUpdateTime).build(),
                JsonArray.class);
        // The requestSync call blocks, so cancellation is only checked once the request has
        // returned.
        if (isCancelled() || holder == null || !holder.isSuccess() || holder.data == null || !holder.data.isSuccess()) {
            setFinished(false);
            return;
        }
        if (full) {
            // The delete happens only after a good response, so a failed request leaves the old
            // rows. The delete and the save below are separate steps, not one transaction.
            DaoManager.getInstance().getDepartmentDao().deleteAll();
        }
        repository.saveRemote(holder.data.getConvertedData(), holder.data.getLastUpdateTime());
        setFinished(true);
    }
}
