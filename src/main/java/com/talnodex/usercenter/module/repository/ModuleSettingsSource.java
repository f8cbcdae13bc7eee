package com.talnodex.usercenter.module.repository;

import com.talnodex.usercenter.module.entity.AppInfoResponse;

import io.reactivex.a_2;
import io.reactivex.i;

/**
 * Common contract for the server-side and on-device module settings stores.
 */
public interface ModuleSettingsSource {
    a_2 save(AppInfoResponse settings);

    i<AppInfoResponse> load();
}
