/*
 * Keeps the app's home-screen widgets in step with login state and data changes. refreshWidget is
 * the central switch. When no user is logged in, or the type is null, it broadcasts a CHANGE
 * action to all four widget kinds; otherwise it reloads the data holder of the requested widget,
 * skipping widgets that have no placed instance according to AppWidgetManager. IM card arrivals
 * and notifyAllDataChanged feed into it, and setWidgetClickTarget routes widget taps through
 * WidgetShadowActivity, so the login check happens before the real screen opens.
 */
package com.talnodex.desktop_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserSession;
import com.talnodex.desktop_widget.approval.ApprovalDataManager;
import com.talnodex.desktop_widget.approval.WaitMeApproveWidgetProvider;
import com.talnodex.desktop_widget.daily_record.DailyRecordWidgetData;
import com.talnodex.desktop_widget.daily_record.DailyRecordWidgetProvider;
import com.talnodex.desktop_widget.schedule.ScheduleWidgetData;
import com.talnodex.desktop_widget.schedule.SchedulesWidgetProvider;
import com.talnodex.desktop_widget.sign_manage.SignManageWidgetData;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.RandomStrings;

import java.util.Map;

public class DesktopWidgetUpdater {
    /**
     * Used on the logged-out path, where widgets are told to change rather than reloaded; the
     * broadcasts go out in the order daily record, schedule, approval, sign manage.
     */
    private static void sendAllChangeBroadcasts() {
        sendDailyRecordChange();
        sendScheduleChange();
        sendApprovalChange();
        sendSignManageChange();
    }

    /**
     * Each change broadcast carries the same extra, initent_data set to 1003, and differs from the
     * others only in its action string.
     */
    private static void sendSignManageChange() {
        Bundle bundle = new Bundle();
        bundle.putInt("initent_data", 1003);
        Intent intent = new Intent();
        intent.setAction("com.talnodex.desktop_widget.sign_manage.CHANGE");
        intent.putExtras(bundle);
        SOSApplication.getAppContext().sendBroadcast(intent);
    }

    private static void sendApprovalChange() {
        Bundle bundle = new Bundle();
        bundle.putInt("initent_data", 1003);
        Intent intent = new Intent();
        intent.setAction("com.talnodex.desktop_widget.approval.CHANGE");
        intent.putExtras(bundle);
        SOSApplication.getAppContext().sendBroadcast(intent);
    }

    private static void sendScheduleChange() {
        Bundle bundle = new Bundle();
        bundle.putInt("initent_data", 1003);
        Intent intent = new Intent();
        intent.setAction("com.talnodex.desktop_widget.schedule.CHANGE");
        intent.putExtras(bundle);
        SOSApplication.getAppContext().sendBroadcast(intent);
    }

    private static void sendDailyRecordChange() {
        Bundle bundle = new Bundle();
        bundle.putInt("initent_data", 1003);
        Intent intent = new Intent();
        intent.setAction("com.talnodex.desktop_widget.daily_record.CHANGE");
        intent.putExtras(bundle);
        SOSApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * @param type 哪个widget类型
     *             1.登出后直接调用，什么type都可以
     */
    public static void refreshWidget(@Nullable DesktopWidgetType type) {
        // 用户已经登出或类型为空
        if (!UserSession.getInstance().isLoggedIn() || type == null) {
            sendAllChangeBroadcasts();
            return;
        }
        // ALL covers daily record, schedule and approval; the sign-manage data reloads only for
        // SIGN_MANAGE.
        switch (type) {
            case ALL:
                refreshAllWidgets();
                break;
            case DAILY_RECORD:
                refreshDailyRecordWidget();
                break;
            case SCHEDULE:
                refreshScheduleWidget();
                break;
            case APPROVAL:
                refreshApprovalWidget();
                break;
            case SIGN_MANAGE:
                refreshSignManageWidget();
            default:
                break;
        }
    }

    /**
     * Same as refreshWidget, under another name.
     */
    public static void update(@Nullable DesktopWidgetType type) {
        refreshWidget(type);
    }

    private static void refreshAllWidgets() {
        refreshDailyRecordWidget();
        refreshScheduleWidget();
        refreshApprovalWidget();
    }

    private static void refreshDailyRecordWidget() {
        if (isWidgetPlaced(DailyRecordWidgetProvider.class)) {
            DailyRecordWidgetData.getInstance().reload();
        }
    }

    private static void refreshScheduleWidget() {
        if (isWidgetPlaced(SchedulesWidgetProvider.class)) {
            ScheduleWidgetData.getInstance().reload();
        }
    }

    private static void refreshApprovalWidget() {
        if (isWidgetPlaced(WaitMeApproveWidgetProvider.class)) {
            ApprovalDataManager.getInstance().refresh();
        }
    }

    /**
     * Unlike the other three, the sign-manage data reloads without checking whether its widget is
     * placed.
     */
    private static void refreshSignManageWidget() {
        SignManageWidgetData.getInstance().reload();
    }


    /**
     * A null target clears the view's click handler. Otherwise the tap opens WidgetShadowActivity,
     * carrying the real class name, the widget origin flag and every extraData pair as string
     * extras.
     */
    public static void setWidgetClickTarget(@NonNull RemoteViews remoteViews,
                                            @NonNull int viewId,
                                            @NonNull Context context,
                                            @Nullable Class<?> cls,
                                            @Nullable Map<String, String> extraData) {
        if (cls == null) {
            remoteViews.setOnClickPendingIntent(viewId, null);
            return;
        }

        Intent loginIntent = new Intent(context, WidgetShadowActivity.class);
        loginIntent.putExtra("param_real_target_class", cls.getName());
        loginIntent.putExtra("PARAM_FLAG_FROM", "param_flag_widget");

        if (!CollectionUtils.isEmpty(extraData)) {
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                loginIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // A fresh request code on each call keeps PendingIntents whose intents differ only in
        // their extras from being matched to an existing one, since Android leaves extras out when
        // it compares intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, RandomStrings.nextRequestCode(), loginIntent, 0);
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
    }

    public static void onIMCardReceived(IMCardEntity entity) {
        // Only card content types 13 and 6 trigger a refresh, of the approval and daily record
        // widgets respectively; any other type is ignored.
        if (13 == entity.getContent().getType()) {
            refreshWidget(DesktopWidgetType.APPROVAL);
        } else if (6 == entity.getContent().getType()) {
            refreshWidget(DesktopWidgetType.DAILY_RECORD);
        }
    }

    /**
     * Re-enables notification on the approval, schedule and sign-manage holders and marks daily
     * record as loading before an ALL refresh; when the user is logged out, that refresh becomes
     * the four change broadcasts instead.
     */
    public static void notifyAllDataChanged() {
        ApprovalDataManager.getInstance().setNotifyEnabled(true);
        DailyRecordWidgetData.getInstance().setLoading(true);
        ScheduleWidgetData.getInstance().setNotifyEnabled(true);
        SignManageWidgetData.getInstance().setNotifyEnabled(true);
        refreshWidget(DesktopWidgetType.ALL);
    }

    /**
     * True when the launcher holds at least one instance of the given provider; a null or empty id
     * array means none is placed.
     */
    public static boolean isWidgetPlaced(Class widgetProviderClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SOSApplication.getAppContext());
        int[] testedDailyRecordAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(SOSApplication.getAppContext(), widgetProviderClass));
        return testedDailyRecordAppWidgetIds != null && testedDailyRecordAppWidgetIds.length > 0;
    }
}
