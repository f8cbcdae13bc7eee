/*
 * Stores an activity push as an unread, visible remind entry, then alerts the user about it.
 * showActivityRemind fills an ActivityRemindData from the push fields and the current clock, and
 * saves it through RemindDataStore.insert. It then posts a system notification that opens
 * MainFragmentActivity, and rings or vibrates unless the shake-silence preference is set. The
 * entry is inserted before the notification is posted.
 */
package com.talnodex.DataCenter.notice;

import android.app.PendingIntent;
import android.content.Intent;

import com.talnodex.DataCenter.DataModel.ActivityRemindData;
import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.common.utils.DeviceUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.pushreceiver.RingtoneVibrator;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.PreferenceHelper;

import java.util.Calendar;

public class ActivityRemindNotifier {
    public static void showActivityRemind(String pushId, String appPushId, String orgId, String pushAlert,long pushTime){
        ActivityRemindData remindData = new ActivityRemindData();
        // todayTime is the day value DateFormatUtils derives from the current calendar and becomes
        // the entry's date, while currentTimeMillis is the exact arrival time and is reused for
        // both time and expand1.
        long todayTime = DateFormatUtils.getDateMillis(Calendar.getInstance());
        long currentTimeMillis = System.currentTimeMillis();
        remindData.setTime(currentTimeMillis);
        remindData.setDate(todayTime);
        remindData.setIsRead(0);//未读
        remindData.setIsShow(1);//显示出来
        remindData.setDesc("[\u6d3b\u52a8]" + pushId);
        remindData.setContent(pushAlert);
        remindData.setHeader(orgId);
        // The push fields go into generic slots: orgId becomes the header, appPushId the image URL
        // and pushTime the plugin id, so code that reads the stored entry must map them back the
        // same way.
        remindData.setImgUrl(appPushId);
        remindData.setPluginId(pushTime);
        remindData.setExpand1(""+currentTimeMillis);
        // The JSON snapshot is taken after all the setters above, so a setter moved below this
        // line would not be part of it.
        remindData.putJsonData(remindData.toJson(remindData));
        Logger.log("RemindDataOperator", StringResources.getString(R.string.huodong_titile_) + pushId + " content=" + pushAlert);
        com.talnodex.DataCenter.RemindDataStore.insert(remindData);
        boolean shakeSilence = PreferenceHelper.isShakeSilence();
        String etiker = StringResources.getString(R.string.xiaomishutixingla);
        String eContent = StringResources.getString(R.string.huodongtixing);
        String eBarText = StringResources.getString(R.string.youxinhuodongla);

        Intent intent = new Intent();
        intent.setClass(SOSApplication.getAppContext(), MainFragmentActivity.class);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once and
        // then opens MainFragmentActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(SOSApplication.getAppContext(),
                0, intent, PendingIntent.FLAG_ONE_SHOT);

        DensityUtil.showNotification(SOSApplication.getAppContext(), etiker, eContent, eBarText, contentIntent,
                (DeviceUtils.useTransparentNotifyIcon() ? R.drawable.notify_icon_transparent : R.drawable.notify_icon), 1000);
        // Only the sound or vibration depends on the preference read above; the notification
        // itself is posted in every case.
        if (!shakeSilence) {
            RingtoneVibrator.getInstance(SOSApplication.getAppContext()).notifyUser();
        }
    }
}
