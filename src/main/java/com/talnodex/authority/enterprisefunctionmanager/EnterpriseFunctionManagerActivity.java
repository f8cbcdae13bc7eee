package com.talnodex.authority.enterprisefunctionmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.data.remote.AuthorityRequest;
import com.talnodex.base.ThreadPools;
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
public class EnterpriseFunctionManagerActivity extends UserTrackActivity implements View.OnClickListener {
    private final List<AuthorityModule> modules = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EnterpriseFunctionManagerActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_enterprise_function_manager);
        findViewById(R.id.tv_function_back).setOnClickListener(this);
        findViewById(R.id.tv_function_save).setOnClickListener(this);
        listView = findViewById(R.id.lv_function);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                new AuthorityRequest(EnterpriseFunctionManagerActivity.this).loadModules(new DataCallback<List<AuthorityModule>>() {
                    @Override
                    public void onSuccess(final List<AuthorityModule> value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(value);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void toast(String message) {
        if (!isFinishing()) {
            ToastUtils.showText(this, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
        }
    }

    private void show(List<AuthorityModule> value) {
        if (isFinishing()) {
            return;
        }
        modules.clear();
        names.clear();
        if (value != null) {
            modules.addAll(value);
        }
        for (AuthorityModule module : modules) {
            names.add(module.getModuleName());
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < modules.size(); i++) {
            listView.setItemChecked(i, modules.get(i).isEnable());
        }
    }

    private void save() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<ModuleSwitch> switches = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            switches.add(new ModuleSwitch(modules.get(i).getModuleCode(), checked.get(i) ? 1 : 0));
        }
        HttpClients.getAsyncClient().post(this, AppConfig.getEnterpriseFunctionSaveUrl(),
                RequestParamBuilder.create().putList("modules", switches).build(),
                new RemoteResultHandler<String>() {
                    @Override
                    protected void onSuccess(RemoteResult<String> result, String rawJsonResponse) {
                        if (result != null && result.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            toast(result == null ? null : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                        toast(null);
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

    static class ModuleSwitch {
        final String moduleCode;
        final int moduleEnable;

        ModuleSwitch(String moduleCode, int moduleEnable) {
            this.moduleCode = moduleCode;
            this.moduleEnable = moduleEnable;
        }
    }
}
