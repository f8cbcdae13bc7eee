/*
 * Builds three guide entries for Oppo devices in fixed order: the inherited battery whitelist
 * entry, then an auto-start entry and a background-freeze entry. The last two open ColorOS screens
 * by explicit component, and only the battery entry carries a status.
 */
package com.talnodex.locationsettings.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;

public class OppoSettingsGuide extends VendorSettingsGuide {

    public OppoSettingsGuide(SettingsEnvironment environment, Context context) {
        super(environment, context);
    }

    @Override
    protected void buildItems() {
        addBatteryWhitelistItem();
        addAutoStartItem();
        addBackgroundFreezeItem();
    }

    private void addAutoStartItem() {
        SettingItem item = new SettingItem();
        item.setTitle("应用自启动");
        item.setSubTitle("请允许示例应用自启动");
        // This setting's state can't be read, so the entry has no result and just launches the
        // screen.
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.startupapp.StartupAppListActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }

    private void addBackgroundFreezeItem() {
        SettingItem item = new SettingItem();
        item.setTitle("后台冻结");
        item.setSubTitle("请允许示例应用在后台运行");
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.coloros.oppoguardelf",
                    "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            intent.setComponent(cn);
            // Unlike the other entries in this file, this one adds FLAG_ACTIVITY_NEW_TASK, which
            // Android requires when startActivity is called from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }
}
