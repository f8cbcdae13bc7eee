/*
 * Draws the shortcut widget for starting a new approval. Every widget id gets the shared shortcut
 * layout with this widget's icon and label. Its click target is SelectTemplateActivity, with
 * templateType set to examine.
 */
package com.talnodex.desktop_widget.approval;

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

public class NewApprovalWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id gets identical views, which updateWidget builds anew for each id.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {
        //更新widget中的视图
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.common_widget_shortcuts);
        remoteViews.setImageViewResource(com.talnodex.R.id.icon, R.drawable.new_approval_widget);
        //发起审批
        remoteViews.setTextViewText(R.id.tv_lable, StringResources.getString(R.string.faqishenpi));

        //点击跳转到模板选择页
        Map<String, String> pluginParamMap = new HashMap<>();
        pluginParamMap.put("templateType", "examine");
        DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.rl_root, context, SelectTemplateActivity.class, pluginParamMap);
        //更新widget中的视图
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Nothing happens when the first instance is added or the last one is removed.
     */
    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
