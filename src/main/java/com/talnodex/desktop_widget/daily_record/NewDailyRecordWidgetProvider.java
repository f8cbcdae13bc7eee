/*
 * Draws a shortcut widget for starting a daily record. For each widget id, `updateWidget` sets the
 * icon and label, then makes a tap on the root open `SelectTemplateActivity`, passing a
 * `templateType` value of `log` through `DesktopWidgetUpdater.setWidgetClickTarget`. `onEnabled`
 * and `onDisabled` do nothing.
 */
package com.talnodex.desktop_widget.daily_record;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.talnodex.StringResources;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.SelectTemplateActivity;

import java.util.HashMap;
import java.util.Map;

public class NewDailyRecordWidgetProvider extends AppWidgetProvider {

    // 刷新桌面小部件
    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        // 获取AppWidget对应的视图
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.common_widget_shortcuts);
        int iconResId = R.drawable.new_daily_record_widget;
        remoteViews.setImageViewResource(com.talnodex.R.id.icon, iconResId);
        remoteViews.setTextViewText(R.id.tv_lable, StringResources.getString(R.string.faqirizhi));

        // This map goes to `setWidgetClickTarget` together with the target activity.
        Map<String, String> params = new HashMap<>();
        params.put("templateType", "log");
        DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.rl_root,
                context, SelectTemplateActivity.class, params);
        // 更新小部件
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Each instance is redrawn separately with identical views; an empty id array updates
        // nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

}
