/*
 * Builds three guide entries for Samsung devices: the inherited battery whitelist entry, then an
 * auto-start entry and an unmonitored-app entry. Both Samsung entries open the same dashboard
 * activity in com.samsung.android.sm_cn by explicit component.
 */
package com.talnodex.locationsettings.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;

public class SamsungSettingsGuide extends VendorSettingsGuide {

    public SamsungSettingsGuide(SettingsEnvironment environment, Context context) {
        super(environment, context);
    }

    @Override
    protected void buildItems() {
        addBatteryWhitelistItem();
        addAutoStartItem();
        addUnmonitoredAppItem();
    }

    private void addAutoStartItem() {
        SettingItem item = new SettingItem();
        item.setTitle("应用自启动");
        item.setSubTitle("请允许示例应用自启动");
        // No status can be fetched, so only the title, subtitle and action are set.
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.samsung.android.sm_cn",
                    "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");
            intent.setComponent(cn);
            // With no catch here, a device lacking this component makes startActivity throw
            // ActivityNotFoundException out of the action.
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }

    private void addUnmonitoredAppItem() {
        SettingItem item = new SettingItem();
        item.setTitle("未监视的应用程序");
        item.setSubTitle("请允许示例应用为未监视");
        // As with the auto-start entry, there is no result, and the action returns 0 once the
        // dashboard launch returns.
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.samsung.android.sm_cn",
                    "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return 0;
        });
        addItem(item);
    }
}
