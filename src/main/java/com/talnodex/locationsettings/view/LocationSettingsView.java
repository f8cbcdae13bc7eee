/*
 * Calls that tell the settings page to show or hide loading and which setting items to list.
 */
package com.talnodex.locationsettings.view;

import com.talnodex.locationsettings.model.SettingItem;

import java.util.List;

/**
 * 定位保活设置页。
 */
public interface LocationSettingsView {
    void showLoading();

    void hideLoading();

    void showSettingItems(List<SettingItem> items);
}
