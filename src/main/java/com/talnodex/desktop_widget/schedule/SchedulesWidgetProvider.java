/*
 * Draws the home-screen schedule widget and redraws it when ScheduleWidgetData sends its CHANGE
 * broadcast. onReceive catches that broadcast and calls onUpdate for every placed instance of this
 * provider. onEnabled turns on notification in the shared ScheduleWidgetData singleton, so its
 * later reloads broadcast back here, and then asks DesktopWidgetUpdater to refresh the SCHEDULE
 * widget. onUpdate picks one of two texts from the login session and the singleton's state, and
 * gives each instance a tap that starts the app.
 */
package com.talnodex.desktop_widget.schedule;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talnodex.data.UserSession;
import com.talnodex.desktop_widget.DesktopWidgetType;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.mgm.R;

/**
 * Home-screen schedule widget: a title and a hint to log in while logged out; a tap opens the
 * app. A schedule CHANGE broadcast redraws it, and a newly placed widget asks for a reload.
 */
public class SchedulesWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches the standard widget actions to onUpdate, onEnabled and
        // the rest; only the custom CHANGE action is handled below.
        super.onReceive(context, intent);
        if (ScheduleWidgetData.INTENT_TO_CHANGE_CONTENT.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Asks for the ids of every instance of this provider, so all of them are redrawn;
            // with no placed widgets the array is empty and onUpdate draws nothing.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, SchedulesWidgetProvider.class)));
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Notification is switched on before the refresh is requested, so a reload that follows
        // can send CHANGE back to this provider.
        ScheduleWidgetData.getInstance().setNotifyEnabled(true);
        DesktopWidgetUpdater.refreshWidget(DesktopWidgetType.SCHEDULE);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }
        // Shows the invalid text when the session is logged out now or the last reload marked the
        // state invalid; the initial state -1 counts as valid.
        boolean invalid = !UserSession.getInstance().isLoggedIn()
                || ScheduleWidgetData.getInstance().getState() == ScheduleWidgetData.STATE_INVALID;
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.schedule_widget);
            views.setTextViewText(R.id.tv_widget_content, context.getString(invalid ? R.string.widget_qingxiandenglu : R.string.widget_dianjichakanricheng));
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the row is then drawn without a tap action.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // The widget id is the request code, so each instance gets its own PendingIntent
                // and does not share one.
                views.setOnClickPendingIntent(R.id.ll_widget_root, PendingIntent.getActivity(context, appWidgetId, launch, 0));
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
