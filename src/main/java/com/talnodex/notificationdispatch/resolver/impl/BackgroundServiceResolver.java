/*
 * Brings the app to its launch screen when a logged-in user taps the notification body; button
 * presses and other actions are ignored.
 */
package com.talnodex.notificationdispatch.resolver.impl;

import android.content.Context;
import android.content.Intent;

import com.talnodex.data.UserSession;
import com.talnodex.log.Logger;
import com.talnodex.notificationdispatch.resolver.Resolver;
import com.talnodex.richnotification.NotificationResult;

public class BackgroundServiceResolver implements Resolver{

    @Override
    public void handle(Context context, NotificationResult result) {
        if(!UserSession.getInstance().isLoggedIn()){
            Logger.info("BackgroundServiceResolver","已经登出，不作处理");
            return;
        }

        if("richnotification.message.action".equals(result.getAction())){
            // The launch intent is the package's own launcher entry, looked up through the package
            // manager.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launchIntent);
        }
    }
}
