package com.talnodex.usercenter.module;

import com.talnodex.usercenter.module.entity.AppInfoResponse;
import com.talnodex.usercenter.module.mapper.WorkItemMapper;
import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;
import com.talnodex.util.DeviceUtil;

import io.reactivex.Observable;

/**
 * Loads the module settings from the server, keeps a local copy and filters them by authority.
 */
public class AppInfoSourceImpl implements AppInfoSource {

    private final ModuleSettingsRepo settingsRepo;

    public AppInfoSourceImpl(ModuleSettingsRepo settingsRepo) {
        this.settingsRepo = settingsRepo;
    }

    @Override
    public Observable<AppInfoResponse> fetchAppInfo() {
        return settingsRepo.loadAndCache().map(WorkItemMapper.workspaceFilter());
    }

    @Override
    public int getSourceType() {
        // Large screens show 5 modules a row, the others 4.
        return DeviceUtil.isLargeScreen() ? 5 : 4;
    }
}
