/*
 * Builds three guide entries for Vivo devices: the inherited battery whitelist entry, an
 * auto-start entry and a background high-power entry. Each Vivo entry opens a system screen by
 * explicit component.
 */
package com.talnodex.locationsettings.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;

public class VivoSettingsGuide extends VendorSettingsGuide {

    public VivoSettingsGuide(SettingsEnvironment environment, Context context) {
        super(environment, context);
    }

    @Override
    protected void buildItems() {
        // Entries appear in the order they are added here, which differs from the order the
        // methods are declared below.
        addBatteryWhitelistItem();
        addAutoStartItem();
        addHighPowerBackgroundItem();
    }

    private void addHighPowerBackgroundItem() {

        SettingItem item = new SettingItem();
        item.setTitle("后台高耗电");
        item.setSubTitle("请允许示例应用后台高耗电继续运行");
        // Only the battery entry reports a status; this one has no result and just opens the
        // screen.
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.vivo.abe",
                    "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }

    private void addAutoStartItem() {

        SettingItem item = new SettingItem();
        item.setTitle("应用自启动");
        item.setSubTitle("请允许示例应用自启动");
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn =
                    new ComponentName("com.vivo.permissionmanager",
                                      "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.setComponent(cn);
            // No exception is caught, so a missing activity on the device propagates out of the
            // action.
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }
}
