/*
 * Opens the approval detail screen for a notification and passes the detailId extra. For the agree
 * and reject buttons it also passes a pending_operate value that the screen receives.
 */
package com.talnodex.notificationdispatch.resolver.impl;

import android.content.Context;
import android.content.Intent;

import com.talnodex.data.UserSession;
import com.talnodex.log.Logger;
import com.talnodex.notificationdispatch.resolver.Resolver;
import com.talnodex.richnotification.NotificationResult;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;

public class ApprovalActionResolver implements Resolver {

    @Override
    public void handle(Context context, NotificationResult result) {
        // After logout no screen is opened; the event is only logged.
        if(!UserSession.getInstance().isLoggedIn()){
            Logger.info("ApproveResolver","已经登出，不作处理");
            return;
        }

        String detailId = result.getExtras().getString("detailId");
        int buttonId = result.getButtonId();
        // The .btn action marks a press on an action button. Button 1 sends agree, button 2 sends
        // reject, and any other id does nothing.
        if("richnotification.message.action.btn".equals(result.getAction())){
            //推送的同意和拒绝按钮
            if(buttonId == 1){
                Intent presentIntent = new Intent(context,ApprovesDetailActivity.class);
                // NEW_TASK is needed because the context here need not be an Activity, and Android
                // rejects startActivity from such a context without it.
                presentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                presentIntent.putExtra("detailId",detailId);
                presentIntent.putExtra("pending_operate","agree");
                presentIntent.putExtra("PARAM_FLAG_FROM", "PARAMS_FROM_NOTIFICATION");
                context.startActivity(presentIntent);
            }else if(buttonId == 2){
                Intent presentIntent = new Intent(context,ApprovesDetailActivity.class);
                presentIntent.putExtra("detailId",detailId);
                presentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                presentIntent.putExtra("pending_operate","reject");
                presentIntent.putExtra("PARAM_FLAG_FROM", "PARAMS_FROM_NOTIFICATION");
                context.startActivity(presentIntent);
            }
        }else if("richnotification.message.action".equals(result.getAction())){
            Intent presentIntent = new Intent(context,ApprovesDetailActivity.class);
            presentIntent.putExtra("detailId",detailId);
            presentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            presentIntent.putExtra("PARAM_FLAG_FROM", "PARAMS_FROM_NOTIFICATION");
            context.startActivity(presentIntent);
        }
    }
}
