/*
 * Puts a location-service row, with its current on/off state, ahead of the vendor rows. Any later
 * row whose title was already seen is dropped.
 */
package com.talnodex.locationsettings.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.talnodex.locationsettings.model.SettingItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 在厂商设置项前加上每台手机都要的“定位服务”项（带当前开关状态），同名的项只留第一个。
 */
public class SettingItemMerger {

    public static List<SettingItem> merge(final Activity activity, List<SettingItem> items) {
        List<SettingItem> all = new ArrayList<>();
        // Added first so it wins over any vendor row with the same title.
        all.add(locationServiceItem(activity));
        all.addAll(items);
        List<SettingItem> result = new ArrayList<>();
        Set<String> titles = new HashSet<>();
        for (SettingItem item : all) {
            // HashSet.add returns false for a repeated title. A null title counts like any other,
            // so only the first null-titled row stays.
            if (titles.add(item.getTitle())) {
                result.add(item);
            }
        }
        return result;
    }

    private static SettingItem locationServiceItem(final Activity activity) {
        SettingItem item = new SettingItem();
        item.setTitle("定位服务");
        item.setSubTitle("请打开手机的定位服务（GPS）");
        item.setCanFetchResult(true);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Counts as on if either the GPS or the network provider is enabled. A null manager counts
        // as off.
        boolean enabled = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        item.setResultPositive(enabled);
        item.setResult(enabled ? "已打开" : "未打开");
        // Tapping the row opens the system location settings and always returns 0.
        item.setAction(() -> {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return 0;
        });
        return item;
    }
}
