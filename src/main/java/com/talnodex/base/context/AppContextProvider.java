/*
 * Fetches a Context on every call from the application service that ARouter resolves at the route
 * /application/base, with no caching.
 */
package com.talnodex.base.context;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.application.ApplicationService;

public class AppContextProvider {

    public static Context getContext() {
        return ((ApplicationService) ARouter.getInstance()
                .build("/application/base").navigation()).getContext();
    }
}
