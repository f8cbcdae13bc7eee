/*
 * Builds the guide entries for Huawei devices, choosing them by whether the environment reports
 * Android 8 or above. Each Huawei entry opens a com.huawei.systemmanager screen by explicit
 * component, and only the inherited battery entry reports a status.
 */
package com.talnodex.locationsettings.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;

public class HuaweiSettingsGuide extends VendorSettingsGuide {

    public HuaweiSettingsGuide(SettingsEnvironment environment, Context context) {
        super(environment, context);
    }

    @Override
    protected void buildItems() {
        // The battery whitelist entry comes first on every version.
        addBatteryWhitelistItem();

        // Exactly one of the two start-up entries is added: the auto-start list below Android 8,
        // or the start-up manager from 8 on. A pre-8 device therefore ends with three entries
        // (battery, auto-start, lock-screen), and an 8+ device with two.
        if (!environment.isAndroid8Above()) {
            addAutoStartItem();
        } else {
            addAppStartupManagerItem();
        }

        // 8.0 之后就没有了
        if (!environment.isAndroid8Above()) {
            addLockScreenCleanItem();
        }
    }

    private void addAutoStartItem() {
        SettingItem item = new SettingItem();
        item.setTitle("应用自启动");
        item.setSubTitle("请允许示例应用自启动");
        // The state of this setting can't be fetched, so no result text is set and the entry only
        // opens the screen.
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            intent.setComponent(cn);
            // No exception is caught here, so if the device lacks this component, the
            // ActivityNotFoundException from startActivity leaves the action.
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }

    private void addAppStartupManagerItem() {
        SettingItem item = new SettingItem();
        item.setTitle("应用启动管理");
        item.setSubTitle("手动管理示例应用（允许自启动、关联启动、后台活动等）");
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }

    private void addLockScreenCleanItem() {

        SettingItem item = new SettingItem();
        item.setTitle("锁屏清理应用");
        item.setSubTitle("请设置锁屏不清理示例应用");
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }
}
