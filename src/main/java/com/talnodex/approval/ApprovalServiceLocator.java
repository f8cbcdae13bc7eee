/*
 * Looks up cross-module services through ARouter. The application context comes from the
 * "/application/base" path cast to ApplicationService, and AppService is found by its interface
 * type, which ApprovalHelper.withBaseUrl relies on.
 */
package com.talnodex.approval;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.application.ApplicationService;
import com.talnodex.api.config.AppService;

public class ApprovalServiceLocator {

    public static Context getApplicationContext() {
        ApplicationService service = (ApplicationService) ARouter.getInstance().build("/application/base").navigation();
        return service.getContext();
    }

    public static AppService getAppService() {
        return ARouter.getInstance().navigation(AppService.class);
    }


}
