/*
 * Handles attendance notifications for a logged-in user. A tap on the body or on button 0 opens
 * the attendance management screen. Button 1 either caches the attendance or signs in directly,
 * using the time bucket, date, time and sign type carried in the extras.
 */
package com.talnodex.notificationdispatch.resolver.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.data.UserSession;
import com.talnodex.location.attendance.reminder.AttendanceCache;
import com.talnodex.location.attendance.reminder.AttendanceSignInHelper;
import com.talnodex.location.page.newattendance.NAttendanceManageActivity;
import com.talnodex.log.Logger;
import com.talnodex.notificationdispatch.resolver.Resolver;
import com.talnodex.richnotification.NotificationResult;

public class AttendanceManageResolver implements Resolver {

    @Override
    public void handle(Context context, NotificationResult result) {
        if(!UserSession.getInstance().isLoggedIn()){
            Logger.info("AttendanceResolver","已经登出，不作处理");
            return;
        }

        Bundle bundle = result.getExtras();
        int signType = bundle.getInt("type");
        String timeBucketCode = bundle.getString("timeBucketCode");
        String date = bundle.getString("date");
        String time = bundle.getString("time");
        String attendanceType = bundle.getString("attendanceType");//1表示缓存，其余的表示签到
        // Without a requestCode extra, the value 100 is passed on to the cache call.
        int autoRequestCode = bundle.getInt("requestCode",100);

        int actionType = result.getButtonId();
        if("richnotification.message.action.btn".equals(result.getAction())){
            if(actionType == 0){
                //去考勤按钮
                Intent noticeIntent = new Intent(context, NAttendanceManageActivity.class);
                noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(noticeIntent);
            }else if(actionType == 1){
                //点击签到按钮
                if ("1".equals(attendanceType)) {
                    AttendanceCache.cacheAttendance(context, timeBucketCode, date, signType, autoRequestCode);
                } else {
                    AttendanceSignInHelper.signIn(context, signType, date, time, timeBucketCode);
                }
            }
        }else if("richnotification.message.action".equals(result.getAction())){
            // Unlike button 1, a body tap never records attendance and only opens the screen.
            Intent noticeIntent = new Intent(context, NAttendanceManageActivity.class);
            noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(noticeIntent);
        }
    }
}
