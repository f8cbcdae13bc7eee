/*
 * After a logged-in check, opens the approval page for a notification's detailId through the
 * ApprovalPageSkipService that ARouter resolves. The result's action and button are not consulted.
 */
package com.talnodex.notificationdispatch.resolver.impl;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.data.UserSession;
import com.talnodex.log.Logger;
import com.talnodex.notificationdispatch.resolver.Resolver;
import com.talnodex.richnotification.NotificationResult;

public class ApprovalSkipResolver implements Resolver{

    @Override
    public void handle(Context context, NotificationResult result) {
        if(!UserSession.getInstance().isLoggedIn()){
            Logger.info("ApproveResolver","已经登出，不作处理");
            return;
        }

        String detailId = result.getExtras().getString("detailId");
        // The service is looked up on each call through ARouter's navigation by interface.
        ApprovalPageSkipService service = ARouter.getInstance().navigation(ApprovalPageSkipService.class);
        service.openApprovalPage(context,-1,detailId);
    }
}
