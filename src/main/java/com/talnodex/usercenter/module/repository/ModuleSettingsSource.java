/*
 * Contract shared by the server and cache settings stores, saving and loading the whole
 * AppInfoResponse as Rx types that ModuleSettingsRepo chains.
 */
package com.talnodex.usercenter.module.repository;

import com.talnodex.usercenter.module.entity.AppInfoResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface ModuleSettingsSource {
    Completable save(AppInfoResponse settings);

    Observable<AppInfoResponse> load();
}
