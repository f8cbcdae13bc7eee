/*
 * Receives the notification dispatch broadcast, reads the business type and NotificationResult
 * extras, and passes them to the resolver that ResolverFactory picks.
 */
package com.talnodex.notificationdispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnodex.notificationdispatch.resolver.ResolverFactory;
import com.talnodex.notificationdispatch.resolver.Resolver;
import com.talnodex.richnotification.NotificationResult;

public class CenterDispatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which matches no factory case, so the broadcast is ignored.
        int businessType = intent.getIntExtra("businesstype", -1);
        NotificationResult result =  intent.getParcelableExtra("result");
        Resolver resolver = ResolverFactory.getResolver(businessType);
        if(resolver != null){
            resolver.handle(context, result);
        }
    }
}
