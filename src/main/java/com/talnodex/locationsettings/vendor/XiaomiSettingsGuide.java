/*
 * Builds three guide entries for Xiaomi devices: the inherited battery whitelist entry, then an
 * auto-start entry and a background-restriction entry. The auto-start entry opens a
 * security-center screen by explicit component. The background entry goes through
 * startHiddenAppsConfig, which sends an implicit MIUI action carrying the app's package name and
 * label.
 */
package com.talnodex.locationsettings.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talnodex.R;
import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;

public class XiaomiSettingsGuide extends VendorSettingsGuide {

    public XiaomiSettingsGuide(SettingsEnvironment environment, Context context) {
        super(environment, context);
    }

    @Override
    protected void buildItems() {
        addBatteryWhitelistItem();
        addAutoStartItem();
        addBackgroundRestrictItem();
    }

    /**
     * 跳到小米的后台运行设置页面
     */
    public static boolean startHiddenAppsConfig(Context context, String packageName, String appName) {
        // Returns true once startActivity returns, and false if it throws, for example when no
        // activity handles the action. The stack trace is printed rather than rethrown.
        boolean isSuccess;
        try {
            final Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
            // The target screen receives the package name and display label under these keys.
            intent.putExtra("package_name", packageName);
            intent.putExtra("package_label", appName);
            context.startActivity(intent);
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    private void addBackgroundRestrictItem() {
        SettingItem item = new SettingItem();
        item.setTitle("后台运行限制");
        item.setSubTitle("请不限制示例应用后台运行");
        item.setCanFetchResult(false);
        item.setAction(() -> {
            // The boolean result is ignored, so a failed launch still returns 0 from the action.
            // The label comes from the app_name string resource.
            startHiddenAppsConfig(context, context.getPackageName(),
                              context.getResources().getString(R.string.app_name));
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
                        new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                intent.setComponent(cn);
                context.startActivity(intent);
                return 0;
        });
        addItem(item);
    }
}
