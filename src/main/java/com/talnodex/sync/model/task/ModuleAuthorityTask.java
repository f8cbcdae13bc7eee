/*
 * Loads the module permissions with AuthorityRequest.loadModules and reports from its callback.
 * The task's result comes whenever that callback fires.
 */
package com.talnodex.sync.model.task;

import android.content.Context;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.data.remote.AuthorityRequest;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.authority.data.entity.AuthorityModule;
import com.talnodex.sync.SyncTask;

import java.util.List;

/**
 * 同步任务 - 模块权限
 */
public class ModuleAuthorityTask extends SyncTask {
    private final Context context;

    public ModuleAuthorityTask(Context context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        new AuthorityRequest(context).loadModules(new DataCallback<List<AuthorityModule>>() {
            @Override
            public void onSuccess(List<AuthorityModule> modules) {
                // The modules are stored in AuthorityManager before success is reported. A failure
                // leaves the stored modules unchanged.
                AuthorityManager.getInstance().saveModules(modules);
                setFinished(true);
            }

            @Override
            public void onFailure(int code, String message) {
                setFinished(false);
            }
        });
    }
}
