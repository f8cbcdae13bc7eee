/*
 * Loads the function permissions with AuthorityRequest.loadFunctions and reports from the
 * callback. The task's result is tied to when the request answers, not to when run returns.
 */
package com.talnodex.sync.model.task;

import android.content.Context;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.data.remote.AuthorityRequest;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.authority.data.entity.Function;
import com.talnodex.sync.SyncTask;

import java.util.List;

/**
 * 同步任务 - 功能权限
 */
public class FunctionAuthorityTask extends SyncTask {
    private final Context context;

    public FunctionAuthorityTask(Context context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        new AuthorityRequest(context).loadFunctions(new DataCallback<List<Function>>() {
            @Override
            public void onSuccess(List<Function> functions) {
                // The functions are saved before success is reported, so anything waiting on this
                // task finds them stored. A failure leaves the stored functions as they were.
                AuthorityManager.getInstance().saveFunctions(functions);
                setFinished(true);
            }

            @Override
            public void onFailure(int code, String message) {
                setFinished(false);
            }
        });
    }
}
