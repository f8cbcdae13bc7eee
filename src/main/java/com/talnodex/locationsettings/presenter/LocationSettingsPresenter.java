/*
 * Drives the location-settings screen in one synchronous pass. The view shows a loading state, the
 * items are loaded and merged using the host activity, the result is handed to the view, and then
 * the loading state is cleared.
 */
package com.talnodex.locationsettings.presenter;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.util.SettingItemLoader;
import com.talnodex.locationsettings.util.SettingItemMerger;
import com.talnodex.locationsettings.view.LocationSettingsView;

import java.util.List;

public class LocationSettingsPresenter extends BasePresenter<LocationSettingsView> {

    public LocationSettingsPresenter(LocationSettingsView uiDelegate) {
        attach(uiDelegate);
    }

    public void loadSettingItems() {
        getView().showLoading();
        List<SettingItem> settingItems = SettingItemLoader.load();
        // The merged list replaces the loaded one, and only the merged list reaches the view.
        settingItems = SettingItemMerger.merge(getActivity(), settingItems);
        getView().showSettingItems(settingItems);
        getView().hideLoading();
    }
}
