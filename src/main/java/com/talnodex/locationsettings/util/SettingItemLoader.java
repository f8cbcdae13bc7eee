/*
 * Picks a vendor settings guide from Build.MANUFACTURER and returns a fresh copy of its items.
 * guideFor matches lowercase substrings in a fixed order, so "HONOR" goes to the Huawei guide and
 * "Redmi" to the Xiaomi guide. An unknown or null maker gets an empty list. The guides are given a
 * wrapper around the application context that adds FLAG_ACTIVITY_NEW_TASK to every intent it
 * starts.
 */
package com.talnodex.locationsettings.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import com.talnodex.application.SOSApplication;
import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.model.SettingsEnvironment;
import com.talnodex.locationsettings.vendor.HuaweiSettingsGuide;
import com.talnodex.locationsettings.vendor.MeizuSettingsGuide;
import com.talnodex.locationsettings.vendor.OppoSettingsGuide;
import com.talnodex.locationsettings.vendor.SamsungSettingsGuide;
import com.talnodex.locationsettings.vendor.VendorSettingsGuide;
import com.talnodex.locationsettings.vendor.VivoSettingsGuide;
import com.talnodex.locationsettings.vendor.XiaomiSettingsGuide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按手机厂商取保持定位所需的设置项；认不出的厂商没有专门的设置项。
 */
public class SettingItemLoader {

    public static List<SettingItem> load() {
        // The guides open other apps' settings from the application's context, which needs a task of their own.
        Context context = new ContextWrapper(SOSApplication.getAppContext()) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        VendorSettingsGuide guide = guideFor(Build.MANUFACTURER, new SettingsEnvironment(), context);
        // Returns a copy, so callers can change the list without touching the guide's own.
        return guide == null ? new ArrayList<SettingItem>() : new ArrayList<>(guide.getItems());
    }

    /**
     * Package-private and takes the maker, environment and context as arguments, so they can be
     * supplied directly instead of read from the device.
     */
    static VendorSettingsGuide guideFor(String manufacturer, SettingsEnvironment environment, Context context) {
        // Locale.ROOT keeps lowercasing the same under any locale. Under Turkish rules, for
        // example, "I" would lowercase to a dotless i.
        String name = manufacturer == null ? "" : manufacturer.toLowerCase(Locale.ROOT);
        // The first match wins. Order matters only for a name containing two of the keys.
        if (name.contains("huawei") || name.contains("honor")) {
            return new HuaweiSettingsGuide(environment, context);
        } else if (name.contains("xiaomi") || name.contains("redmi")) {
            return new XiaomiSettingsGuide(environment, context);
        } else if (name.contains("oppo")) {
            return new OppoSettingsGuide(environment, context);
        } else if (name.contains("vivo")) {
            return new VivoSettingsGuide(environment, context);
        } else if (name.contains("meizu")) {
            return new MeizuSettingsGuide(environment, context);
        } else if (name.contains("samsung")) {
            return new SamsungSettingsGuide(environment, context);
        }
        return null;
    }
}
