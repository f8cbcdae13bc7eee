/*
 * Draws the approval list widget and drives its refreshes. onUpdate and the DATA_END branch of
 * onReceive build nearly the same layout: a title and logo that open ApproveActivity, and a
 * refresh button that broadcasts DATA_CHANGE with DATA_LOADING back to this provider. They also
 * set up a list backed by ListViewService and an empty view whose text depends on the login state.
 * onReceive asks DesktopWidgetUpdater for approval data on a system widget update or a refresh
 * tap, and rebuilds the views when ApprovalDataManager broadcasts DATA_END.
 */
package com.talnodex.desktop_widget.approval;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talnodex.StringResources;
import com.talnodex.data.UserSession;
import com.talnodex.desktop_widget.DesktopWidgetType;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.desktop_widget.WidgetShadowActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.splash.SplashActivity;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.util.RandomStrings;

/**
 * 桌面插件形式
 */
public class WaitMeApproveWidgetProvider extends AppWidgetProvider {

    private final String tag = getClass().getSimpleName();

    /**
     * These fields are rebuilt from scratch by each onUpdate or DATA_END pass; neither path reads
     * a value left by the other.
     */
    private RemoteViews remoteViews;
    private ComponentName componentName;
    private String emptyText;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        //更新widget中的视图
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_style);

        //标题
        String titleStr = StringResources.getString(R.string.hongquantong) + "-" + StringResources.getString(R.string.dengdaiwoshenpi);
        remoteViews.setTextViewText(com.talnodex.api.R.id.tv_title, titleStr);

        //跳转到插件首页
        DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.iv_logo, context, ApproveActivity.class, null);
        DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, com.talnodex.api.R.id.tv_title, context, ApproveActivity.class, null);

        //更新
        Bundle checkBundle = new Bundle();
        checkBundle.putInt(ApprovalDataManager.DATA_KEY, ApprovalDataManager.DATA_LOADING);
        Intent checkIntent = new Intent();
        checkIntent.setClass(context, WaitMeApproveWidgetProvider.class);
        checkIntent.setAction(ApprovalDataManager.DATA_CHANGE);
        checkIntent.putExtras(checkBundle);
        // A random request code gives each build its own PendingIntent rather than updating an
        // earlier one with an equal intent, unless a random value repeats.
        PendingIntent checkPendingIntent = PendingIntent.getBroadcast(context, RandomStrings.randomInt(), checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh, checkPendingIntent);

        Intent serviceIntent = new Intent(context, ListViewService.class);
        // 绑定intent与appWidgetId
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0] + RandomStrings.randomInt());
        // toUri writes the extras, including the random widget id, into the data URI. Intent
        // equality ignores extras but compares data, so each build binds the service with an
        // intent that is unequal to earlier ones.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // 设置适配器
        remoteViews.setRemoteAdapter(appWidgetIds[0], R.id.lv_list, serviceIntent);

        // 列表为空时显示emptyView中的内容
        remoteViews.setEmptyView(R.id.lv_list, R.id.tv_empty);

        // 【空列表】视图的文字与点击
        if (UserSession.getInstance().isLoggedIn()) {
            emptyText = StringResources.getString(R.string.zanwushenpi);

            DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, null, null);
        } else {
            emptyText = StringResources.getString(R.string.qingdengluchakanshenpi);
            // When logged out, SplashActivity is set as the tap target of the empty view.
            DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, SplashActivity.class, null);
        }
        remoteViews.setTextViewText(R.id.tv_empty, emptyText);

        // 必须加入这行代码，否则无法进行点击事件。
        Intent clickIntent = new Intent();
        clickIntent.setClass(context, WidgetShadowActivity.class);
        // Rows supply only fill-in extras such as detailId. This template names
        // WidgetShadowActivity and passes along the name of ApprovesDetailActivity in
        // param_real_target_class.
        clickIntent.putExtra("param_real_target_class", ApprovesDetailActivity.class.getName());
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, RandomStrings.randomInt(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.lv_list, clickPendingIntent);

        componentName = new ComponentName(context, WaitMeApproveWidgetProvider.class);
        // Updating by ComponentName applies these views to every instance of this provider, not
        // only to the ids passed in.
        appWidgetManager.updateAppWidget(componentName, remoteViews);

    }

    /**
     * 收到广播后，在此处分发
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions. An APPWIDGET_UPDATE that carries
        // widget ids therefore reaches onUpdate before the data request below.
        super.onReceive(context, intent);
        if (TextUtils.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction())) {
            Logger.flush();

            //桌面插件数据请求
            DesktopWidgetUpdater.refreshWidget(DesktopWidgetType.APPROVAL);
        }
        if (TextUtils.equals(ApprovalDataManager.DATA_CHANGE, intent.getAction())) {
            // DATA_CHANGE has two senders: the refresh button, with DATA_LOADING, and
            // ApprovalDataManager, with DATA_END. getInt gives 0 when the key is absent, and 0
            // matches neither branch.
            int result = intent.getExtras().getInt(ApprovalDataManager.DATA_KEY);
            if (result == ApprovalDataManager.DATA_LOADING) {
                //桌面插件数据请求
                DesktopWidgetUpdater.refreshWidget(DesktopWidgetType.APPROVAL);
            } else if (result == ApprovalDataManager.DATA_END) {
                //更新widget中的视图
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_style);

                //标题
                String titleStr = StringResources.getString(R.string.hongquantong) + "-" + StringResources.getString(R.string.dengdaiwoshenpi);
                // This build mirrors onUpdate except for the adapter binding and the empty-view
                // text, which here also reflects whether a load is running.
                remoteViews.setTextViewText(com.talnodex.api.R.id.tv_title, titleStr);

                //跳转到插件首页
                DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.iv_logo, context, ApproveActivity.class, null);
                DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, com.talnodex.api.R.id.tv_title, context, ApproveActivity.class, null);

                //更新
                Bundle checkBundle = new Bundle();
                checkBundle.putInt(ApprovalDataManager.DATA_KEY, ApprovalDataManager.DATA_LOADING);
                Intent checkIntent = new Intent();
                checkIntent.setClass(context, WaitMeApproveWidgetProvider.class);
                checkIntent.setAction(ApprovalDataManager.DATA_CHANGE);
                checkIntent.putExtras(checkBundle);
                PendingIntent checkPendingIntent = PendingIntent.getBroadcast(context, RandomStrings.randomInt(), checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.iv_refresh, checkPendingIntent);

                // Only a random id goes in here. As in onUpdate, it ends up in the data URI, so
                // the binding intent differs from earlier ones.
                Intent serviceIntent = new Intent(context, ListViewService.class);
                // 绑定intent与appWidgetId
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, RandomStrings.randomInt());
                // 设置Uri作为intent的数据
                serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                // 设置适配器
                remoteViews.setRemoteAdapter(R.id.lv_list, serviceIntent);

                // 列表为空时显示emptyView中的内容
                remoteViews.setEmptyView(R.id.lv_list, R.id.tv_empty);

                // 【空列表】视图的文字与点击
                if (UserSession.getInstance().isLoggedIn()) {
                    final ApprovalDataManager dataManager = ApprovalDataManager.getInstance();
                    // ApprovalDataManager sends DATA_END both when a load starts, with state
                    // STATE_ENABLE, and when it ends. An empty list therefore shows zhengzaijiazai
                    // during a load and zanwushenpi after it.
                    if (dataManager.getState() == ApprovalDataManager.STATE_ENABLE) {
                        emptyText = StringResources.getString(R.string.zhengzaijiazai);
                    } else {
                        emptyText = StringResources.getString(R.string.zanwushenpi);
                    }

                    DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, null, null);
                } else {
                    emptyText = StringResources.getString(R.string.qingdengluchakanshenpi);
                    DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, SplashActivity.class, null);
                }
                remoteViews.setTextViewText(R.id.tv_empty, emptyText);

                // 必须加入这行代码，否则无法进行点击事件。
                Intent clickIntent = new Intent();
                clickIntent.setClass(context, WidgetShadowActivity.class);
                clickIntent.putExtra("param_real_target_class", ApprovesDetailActivity.class.getName());
                PendingIntent clickPendingIntent = PendingIntent.getActivity(context, RandomStrings.randomInt(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setPendingIntentTemplate(R.id.lv_list, clickPendingIntent);

                componentName = new ComponentName(context, WaitMeApproveWidgetProvider.class);
                // onReceive is given no manager, so AppWidgetManager.getInstance is used. As in
                // onUpdate, the update reaches every instance of this provider.
                AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
            }
        }
    }
}
