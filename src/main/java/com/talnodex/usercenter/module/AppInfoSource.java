package com.talnodex.usercenter.module;

import com.talnodex.usercenter.module.entity.AppInfoResponse;

import io.reactivex.Observable;

/**
 * The modules of the work page, as the server's module settings give them.
 */
public interface AppInfoSource {

    /**
     * The module settings, with the entries the user has no authority for left out.
     */
    Observable<AppInfoResponse> fetchAppInfo();

    /**
     * The number of module columns the page shows.
     */
    int getSourceType();
}
