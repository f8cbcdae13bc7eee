package com.talnodex.richnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.notificationdispatch.CenterDispatcherReceiver;

/**
 * Receives a tap on a notification that carries its business type and parameters as extras
 * ("businesstype", "params", optional "buttonId") and hands it to CenterDispatcherReceiver as a
 * NotificationResult.
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction() == null ? NotificationResult.ACTION_CONTENT : intent.getAction();
        Bundle params = intent.getBundleExtra("params");
        NotificationResult result = new NotificationResult(action, intent.getIntExtra("buttonId", -1),
                params == null ? new Bundle() : params);
        Intent forward = new Intent(context, CenterDispatcherReceiver.class);
        forward.putExtra("businesstype", intent.getIntExtra("businesstype", -1));
        forward.putExtra("result", result);
        context.sendBroadcast(forward);
    }
}
