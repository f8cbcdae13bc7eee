/*
 * Lets the user pick environments for tenant lookup, server, plugin and location hosts, plus
 * custom hosts and two switches, and writes them to HostSettingStore only when complete is tapped.
 * onCreate copies the stored values into four environment fields and the views. Each button tap
 * only changes a field, and after every click showState redraws the selection, the looked-up
 * tenant server URL and the current hosts. Back finishes without saving, so the changes are
 * dropped.
 */
package com.talnodex.host.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.host.ServerAddress;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.mgm.R;
import com.talnodex.widget.control.SwitchOptionBar;
import com.talnodex.widget.searchbar.WatchableEditText;

import butterknife.ButterKnife;

/**
 * 服务器设置: 选择企业服务器查询、业务/插件/定位服务器的环境, 或填写自定义地址; 点"完成"保存到 {@link HostSettingStore}
 */
public class HostSettingActivity extends UserTrackActivity {

    SwitchOptionBar sobTenant;
    SwitchOptionBar sobIm;
    Button btTestTenant;
    Button btPreTenant;
    Button btOfficialTenant;
    TextView tvTenantHost;
    TextView tvHosts;
    RelativeLayout rlTenantLayout;
    Button btTestServer;
    Button btPreServer;
    Button btOfficialServer;
    Button btDemoServer;
    WatchableEditText etCustomServer;
    RelativeLayout rlServerLayout;
    Button btTestPlugin;
    Button btPrePlugin;
    Button btOfficialPlugin;
    Button btDemoPlugin;
    WatchableEditText etCustomPlugin;
    RelativeLayout rlPluginLayout;
    Button btTestLocation;
    Button btPreLocation;
    Button btOfficialLocation;
    WatchableEditText etCustomLocation;
    RelativeLayout rlLocationLayout;

    /**
     * Working copies of the chosen environments; they can differ from the store until save runs.
     */
    private HostEnvType tenantEnv;
    private HostEnvType serverEnv;
    private HostEnvType pluginEnv;
    private HostEnvType locationEnv;

    public static void start(Context context) {
        Intent intent = new Intent(context, HostSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate returns false, this returns before the layout is set, so none
        // of the view fields are touched.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_host_setting);
        ButterKnife.bind(this);
        HostSettingStore store = HostSettingStore.getInstance();
        tenantEnv = store.getTenantEnv();
        serverEnv = store.getServerEnv();
        pluginEnv = store.getPluginEnv();
        locationEnv = store.getLocationEnv();
        // The switches and custom host fields start from the stored values, not from defaults.
        sobTenant.setChecked(store.getTenantEnable());
        sobIm.setChecked(store.getUseImOfficialAccount());
        etCustomServer.setText(store.getCustomServerHost());
        etCustomPlugin.setText(store.getCustomPluginHost());
        etCustomLocation.setText(store.getCustomLocationHost());
        showState();
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_complete) {
            // save runs before finish, so the values written are the ones on screen at that
            // moment.
            save();
            finish();
        } else if (id == R.id.sob_tenant) {
            // The switch is flipped by hand here; showState then shows or hides the tenant
            // environment row to match.
            sobTenant.setChecked(!sobTenant.isChecked());
        } else if (id == R.id.bt_test_tenant) {
            // Tenant and location have no DEMO choice; only server and plugin have a DEMO button.
            tenantEnv = HostEnvType.TEST;
        } else if (id == R.id.bt_pre_tenant) {
            tenantEnv = HostEnvType.PRE;
        } else if (id == R.id.bt_official_tenant) {
            tenantEnv = HostEnvType.OFFICIAL;
        } else if (id == R.id.bt_test_server) {
            serverEnv = HostEnvType.TEST;
        } else if (id == R.id.bt_pre_server) {
            serverEnv = HostEnvType.PRE;
        } else if (id == R.id.bt_official_server) {
            serverEnv = HostEnvType.OFFICIAL;
        } else if (id == R.id.bt_demo_server) {
            serverEnv = HostEnvType.DEMO;
        } else if (id == R.id.bt_test_plugin) {
            pluginEnv = HostEnvType.TEST;
        } else if (id == R.id.bt_pre_plugin) {
            pluginEnv = HostEnvType.PRE;
        } else if (id == R.id.bt_official_plugin) {
            pluginEnv = HostEnvType.OFFICIAL;
        } else if (id == R.id.bt_demo_plugin) {
            pluginEnv = HostEnvType.DEMO;
        } else if (id == R.id.bt_test_location) {
            locationEnv = HostEnvType.TEST;
        } else if (id == R.id.bt_pre_location) {
            locationEnv = HostEnvType.PRE;
        } else if (id == R.id.bt_official_location) {
            locationEnv = HostEnvType.OFFICIAL;
        }
        // Runs for every click, including ones that change nothing, so the host texts are
        // refreshed too.
        showState();
    }

    /**
     * 自定义地址为空时不保存(使用所选环境)
     */
    private void save() {
        // The two switches and four environments are saved as shown. Custom hosts go through
        // textOf, so blank input is saved as null.
        HostSettingStore.getInstance().update(sobTenant.isChecked(), sobIm.isChecked(),
                tenantEnv, serverEnv, textOf(etCustomServer),
                pluginEnv, textOf(etCustomPlugin),
                locationEnv, textOf(etCustomLocation));
    }

    private static String textOf(WatchableEditText editText) {
        // Trims first, so a field of only spaces counts as empty and gives null.
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? null : text;
    }

    private void showState() {
        // The tenant environment row is hidden while the tenant switch is off.
        rlTenantLayout.setVisibility(sobTenant.isChecked() ? View.VISIBLE : View.GONE);
        select(tenantEnv, btTestTenant, btPreTenant, btOfficialTenant, null);
        select(serverEnv, btTestServer, btPreServer, btOfficialServer, btDemoServer);
        select(pluginEnv, btTestPlugin, btPrePlugin, btOfficialPlugin, btDemoPlugin);
        select(locationEnv, btTestLocation, btPreLocation, btOfficialLocation, null);
        // getTenantServerUrl reads the stored lookup switch and server list, not the unsaved
        // switch on this page, so the URL shown reflects the last save.
        String tenantUrl = ServerAddress.getInstance().getTenantServerUrl();
        tvTenantHost.setText(tenantUrl == null ? "" : tenantUrl);
        // These hosts come from AppConfig, not from the pending environment fields on this page.
        tvHosts.setText(AppConfig.getServerHost() + "\n" + AppConfig.getPluginHost());
    }

    /**
     * Marks at most one button per row. DEFAULT matches none, so nothing is highlighted until a
     * button is tapped. A null demo button, as passed for rows without a DEMO choice, is skipped.
     */
    private static void select(HostEnvType env, Button test, Button pre, Button official, Button demo) {
        test.setSelected(env == HostEnvType.TEST);
        pre.setSelected(env == HostEnvType.PRE);
        official.setSelected(env == HostEnvType.OFFICIAL);
        if (demo != null) {
            demo.setSelected(env == HostEnvType.DEMO);
        }
    }
}
