/*
 * Adds a single guide entry for Meizu devices that opens the com.meizu.safe background-run screen.
 * Unlike the other vendor guides, it never calls addBatteryWhitelistItem, so none of its entries
 * reports a status.
 */
package com.talnodex.locationsettings.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;

public class MeizuSettingsGuide extends VendorSettingsGuide {

    public MeizuSettingsGuide(SettingsEnvironment environment, Context context) {
        super(environment, context);
    }

    @Override
    protected void buildItems() {
        addBackgroundManageItem();
    }

    // 魅族只需要在引导页面加个后台管理设置即可，不需要加入电池优化相关的设置
    private void addBackgroundManageItem() {

        SettingItem item = new SettingItem();
        item.setTitle("后台管理");
        item.setSubTitle("请允许示例应用后台运行");
        // No result is set because this setting's state can't be fetched, and the action returns 0
        // once startActivity returns.
        item.setCanFetchResult(false);
        item.setAction(() -> {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
            intent.setComponent(cn);
            context.startActivity(intent);
            return 0;
        });

        addItem(item);
    }


}
