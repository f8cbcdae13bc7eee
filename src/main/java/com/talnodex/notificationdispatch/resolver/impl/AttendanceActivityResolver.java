/*
 * Sends a logged-in user from an attendance notification to AttendanceActivity, either through the
 * action button with id 0 or through a tap on the notification body.
 */
package com.talnodex.notificationdispatch.resolver.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.data.UserSession;
import com.talnodex.log.Logger;
import com.talnodex.notificationdispatch.resolver.Resolver;
import com.talnodex.richnotification.NotificationResult;

public class AttendanceActivityResolver implements Resolver {

    @Override
    public void handle(Context context, NotificationResult result) {
        if(!UserSession.getInstance().isLoggedIn()){
            Logger.info("AttendanceResolver","已经登出，不作处理");
            return;
        }
        Bundle bundle = result.getExtras();
        bundle.getInt("clockType");
        bundle.getInt("requestCode",100);

        // The button id matters only for the .btn action; for the plain action it is read but not
        // used.
        int actionType = result.getButtonId();
        if("richnotification.message.action.btn".equals(result.getAction())){
            // Any button other than 0 opens nothing.
            if(actionType == 0){
                //去考勤按钮
                Intent noticeIntent = new Intent(context, AttendanceActivity.class);
                // NEW_TASK lets a non-Activity context start the screen.
                noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(noticeIntent);
            }
        }else if("richnotification.message.action".equals(result.getAction())){
            Intent noticeIntent = new Intent(context, AttendanceActivity.class);
            noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(noticeIntent);
        }
    }
}
