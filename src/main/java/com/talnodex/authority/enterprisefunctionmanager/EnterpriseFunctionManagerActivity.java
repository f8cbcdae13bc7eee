/*
 * Admin screen built on CheckListActivity, supplying the hooks it calls: load for the data, nameOf
 * for each row's label, isChecked for the initial check mark, and onLoadFailure for errors. Saving
 * reads the list view's checked positions, posts every module as on or off through the async HTTP
 * client, and hops back to the main thread before closing the screen or showing a toast.
 */
package com.talnodex.authority.enterprisefunctionmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.activity.CheckListActivity;
import com.talnodex.authority.data.remote.AuthorityRequest;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.authority.data.entity.AuthorityModule;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业功能管理(管理员)：列出企业的功能模块，勾选为开启；保存时把各模块的开关
 * (moduleCode、moduleEnable 1/0)提交到 AppConfig.getEnterpriseFunctionSaveUrl()，成功后以 RESULT_OK 关闭。
 */
public class EnterpriseFunctionManagerActivity extends CheckListActivity<AuthorityModule> implements View.OnClickListener {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EnterpriseFunctionManagerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early, before any view is set, when the base class says creation should not
        // continue.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_enterprise_function_manager);
        findViewById(R.id.tv_function_back).setOnClickListener(this);
        findViewById(R.id.tv_function_save).setOnClickListener(this);
        setUpCheckList(R.id.lv_function);
        loadInBackground();
    }

    @Override
    protected void load(DataCallback<List<AuthorityModule>> callback) {
        // AuthorityRequest blocks and calls back on the thread this runs on.
        new AuthorityRequest(this).loadModules(callback);
    }

    @Override
    protected String nameOf(AuthorityModule item) {
        return item.getModuleName();
    }

    @Override
    protected boolean isChecked(AuthorityModule item) {
        return item.isEnable();
    }

    @Override
    protected void onLoadFailure(String message) {
        toast(message);
    }

    private void toast(String message) {
        if (!isFinishing()) {
            // Skipped while the screen is finishing; a null or empty message shows the generic
            // network error text.
            ToastUtils.showText(this, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
        }
    }

    private void save() {
        // Checked positions match indexes in items, so every module is sent, unchecked ones as 0;
        // e.g. three modules with only the second checked send 0, 1, 0.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<ModuleSwitch> switches = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            switches.add(new ModuleSwitch(items.get(i).getModuleCode(), checked.get(i) ? 1 : 0));
        }
        HttpClients.getAsyncClient().post(this, AppConfig.getEnterpriseFunctionSaveUrl(),
                RequestParamBuilder.create().putList("modules", switches).build(),
                new RemoteResultHandler<String>() {
                    @Override
                    protected void onSuccess(RemoteResult<String> result, String rawJsonResponse) {
                        // the async client calls back on its pool thread: the screen closes or toasts on the main thread
                        runOnUiThread(() -> {
                            // Only a successful result closes the screen with RESULT_OK for the
                            // caller; otherwise the server's description, or the network error
                            // text, is shown and the screen stays open.
                            if (result != null && result.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                toast(result == null ? null : result.getDesc());
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                        // Transport failures always show the generic network error.
                        runOnUiThread(() -> toast(null));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_function_back) {
            finish();
        } else if (id == R.id.tv_function_save) {
            save();
        }
    }

    /**
     * One entry of the posted list, pairing a module code with 1 for on or 0 for off.
     */
    static class ModuleSwitch {
        final String moduleCode;
        final int moduleEnable;

        ModuleSwitch(String moduleCode, int moduleEnable) {
            this.moduleCode = moduleCode;
            this.moduleEnable = moduleEnable;
        }
    }
}
