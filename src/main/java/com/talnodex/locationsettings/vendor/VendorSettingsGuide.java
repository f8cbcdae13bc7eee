/*
 * Base for the per-vendor guides. A subclass fills buildItems with addItem calls, and getItems
 * runs buildItems and returns the collected list. The constructor's context and environment are
 * what subclasses use to launch screens and to pick entries by Android version, and the battery
 * whitelist entry lives here for subclasses to reuse.
 */
package com.talnodex.locationsettings.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;

import java.util.ArrayList;
import java.util.List;

public abstract class VendorSettingsGuide {

    protected Context context;
    protected SettingsEnvironment environment;

    private List<SettingItem> items = new ArrayList<>();

    public VendorSettingsGuide(SettingsEnvironment environment, Context context) {
        this.environment = environment;
        this.context = context;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<SettingItem> getItems() {
        buildItems();
        return items;
    }

    protected abstract void buildItems();

    /**
     * Null items are dropped without notice.
     */
    protected void addItem(SettingItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    protected void addBatteryWhitelistItem() {

        SettingItem item = new SettingItem();
        item.setTitle("电池省电白名单");
        item.setSubTitle("请把示例应用加入白名单");
        item.setCanFetchResult(true);
        // The status is read once, when the entry is built.
        if (isIgnoringBatteryOptimization()) {
            item.setResultPositive(true);
            item.setResult("已经入省电白名单");
        } else {
            item.setResultPositive(false);
            item.setResult("没有省电白名单");
        }
        item.setAction(() -> {
           openBatteryOptimizationSettings();
           return 0;
        });

        addItem(item);
    }

    private boolean isIgnoringBatteryOptimization() {
        boolean isIgnoring = false;
        // Below Android 6 (API 23) the method reports false, so the entry shows the negative
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }

    private void openBatteryOptimizationSettings() {
        // On versions below Android 6, the action does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            context.startActivity(intent);
        }
    }

}
