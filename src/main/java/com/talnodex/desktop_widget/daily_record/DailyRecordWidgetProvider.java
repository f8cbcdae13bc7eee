/*
 * Draws the daily-record list widget and reacts to its broadcasts. `onUpdate` and the loading
 * branch of `onReceive` build the same `RemoteViews`: a title, and logo and title clicks to
 * `DailyActivity`. They also add a refresh button that broadcasts back to this provider, a list
 * filled by `ListViewService`, and an empty view whose text depends on login and load state. An
 * item-click template routes through `WidgetShadowActivity` to `DailyDetailActivity`. The periodic
 * system update and the refresh button both lead to `DesktopWidgetUpdater.refreshWidget`, while
 * `INTENT_DATA_LOADING` broadcasts from `DailyRecordWidgetData` redraw the whole layout. Each
 * field is reassigned before use within a call, so no state is carried between calls.
 */
package com.talnodex.desktop_widget.daily_record;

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
import com.talnodex.userdefined.daily.DailyActivity;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.util.RandomStrings;

public class DailyRecordWidgetProvider extends AppWidgetProvider {
    /**
     * Log tag; it takes the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private RemoteViews remoteViews;
    private ComponentName componentName;
    private String emptyText;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A fresh `RemoteViews` is built on every update because `updateAppWidget` replaces the
        // widget's whole view set.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_style);

        // The title is two string resources joined by a hyphen.
        String title = StringResources.getString(R.string.hongquantong)
                + "-"
                + StringResources.getString(R.string.rizhi);
        remoteViews.setTextViewText(com.talnodex.api.R.id.tv_title, title);

        //点击logo或title
        DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.iv_logo, context, DailyActivity.class, null);
        DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, com.talnodex.api.R.id.tv_title, context, DailyActivity.class, null);

        //刷新按钮逻辑
        Bundle bundle = new Bundle();
        // The refresh button sends the CHANGE action with `INTENT_DATA_RE_RERSH` to this provider
        // directly via `setClass`, so `onReceive` takes the manual-refresh branch.
        bundle.putInt(DailyRecordWidgetData.INTENT_DATA, DailyRecordWidgetData.INTENT_DATA_RE_RERSH);  //手动刷新
        Intent clickIntent = new Intent();
        clickIntent.setClass(context, DailyRecordWidgetProvider.class);
        clickIntent.setAction(DailyRecordWidgetData.INTENT_TO_CHANGE_CONTENT);
        clickIntent.putExtras(bundle);
        // A random request code gives each build its own `PendingIntent`, rather than matching and
        // updating one created earlier with an equal intent.
        PendingIntent clickPI = PendingIntent.getBroadcast(context, RandomStrings.nextInt(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh, clickPI);

        //开启服务，在服务内将桌面widget的ListView的数据进行填充
        Intent serviceIntent = new Intent(context, ListViewService.class);
        // Only the first id is read, so `appWidgetIds` must hold at least one entry. Adding a
        // random number to it, and folding the extras into the data URI, makes this intent differ
        // from earlier ones, because `Intent.filterEquals` compares data but not extras. The list
        // adapter is then bound afresh instead of reusing an earlier factory.
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]+RandomStrings.nextInt());
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.lv_list, serviceIntent);

        //设置空容器视图id；只适用于每一个元素都固定整数id的列表
        remoteViews.setEmptyView(R.id.lv_list, R.id.tv_empty);  //提前设置empty视图和加载更多的显示；此方法的参数必须是一个RemoteViews的id，它的用途是：一个view在处理viewGroup，而后者没有元素可显示的时候，就会显示此view来代填充
        //设置空布局（tv）显示内容和可点击性
        if (UserSession.getInstance().isLoggedIn()) {   //当用户已经登陆
            // Logged in: the empty view shows `R.string.zanwurizhi`, and its click target is set
            // with a null activity class.
            emptyText = StringResources.getString(R.string.zanwurizhi);
            DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, null, null);
        } else {   //用户未登录状态
            emptyText = StringResources.getString(R.string.qingdengluchakanrizhi);
            // Logged out: tapping the empty view opens `SplashActivity`.
            DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, SplashActivity.class, null);
        }
        remoteViews.setTextViewText(R.id.tv_empty, emptyText);

        //对不同的点击子view统一设置（表现为模板，具体加载时动态决定）
        Intent WidgetShadowIntent = new Intent();
        WidgetShadowIntent.setClass(context, WidgetShadowActivity.class);
        // This template holds what every row shares. Each row's fill-in intent from
        // `ListViewService` adds its own extras, which are merged in at click time.
        WidgetShadowIntent.putExtra("param_real_target_class", DailyDetailActivity.class.getName());  //设置在影子Activity中的真正起始Activity
        PendingIntent widgetShadowPI = PendingIntent.getActivity(context, RandomStrings.nextInt(), WidgetShadowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.lv_list, widgetShadowPI);  //不能直接设置 PendingIntent，必须使用setPendingIntentTemplate来设置pendingintent模板

        // Updating by component name applies the same views to every placed instance of this
        // provider.
        componentName = new ComponentName(context, DailyRecordWidgetProvider.class);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // `super.onReceive` dispatches the standard widget actions, including calling `onUpdate`
        // for `APPWIDGET_UPDATE`. A periodic update therefore both redraws the layout and calls
        // `refreshWidget` below.
        super.onReceive(context, intent);
        if(TextUtils.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction())) {  //android.appwidget.action.APPWIDGET_UPDATE
            Logger.log(TAG, "日志30min刷新");
            Logger.flush();
            DesktopWidgetUpdater.refreshWidget(DesktopWidgetType.DAILY_RECORD);
        }
        if(TextUtils.equals(DailyRecordWidgetData.INTENT_TO_CHANGE_CONTENT, intent.getAction())) {  //"com.talnodex.desktop_widget.daily_record.CHANGE"
            // CHANGE broadcasts must carry an extras bundle; both senders shown here attach one.
            Bundle b = intent.getExtras();
            // `getInt` returns 0 when the key is missing. That matches neither branch, so such a
            // broadcast is ignored.
            int data = b.getInt(DailyRecordWidgetData.INTENT_DATA);
            if (data == DailyRecordWidgetData.INTENT_DATA_RE_RERSH) {
                Logger.log(TAG, "日志手动刷新");
                DesktopWidgetUpdater.refreshWidget(DesktopWidgetType.DAILY_RECORD);
            } else if (data == DailyRecordWidgetData.INTENT_DATA_LOADING) {  //组织loading显示的布局数据
                // Rebuilds the same layout as `onUpdate`. It differs only in the empty text, which
                // now depends on the load state, and in the service intent, which uses a purely
                // random id.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_style);

                String title = StringResources.getString(R.string.hongquantong)
                        + "-"
                        + StringResources.getString(R.string.rizhi);
                remoteViews.setTextViewText(com.talnodex.api.R.id.tv_title, title);

                //点击logo或title
                DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.iv_logo, context, DailyActivity.class, null);
                DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, com.talnodex.api.R.id.tv_title, context, DailyActivity.class, null);

                //刷新按钮逻辑
                Bundle bundle = new Bundle();
                bundle.putInt(DailyRecordWidgetData.INTENT_DATA, DailyRecordWidgetData.INTENT_DATA_RE_RERSH);  //手动刷新
                Intent clickIntent = new Intent();
                clickIntent.setClass(context, DailyRecordWidgetProvider.class);
                clickIntent.setAction(DailyRecordWidgetData.INTENT_TO_CHANGE_CONTENT);
                clickIntent.putExtras(bundle);
                PendingIntent clickPI = PendingIntent.getBroadcast(context, RandomStrings.nextInt(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.iv_refresh, clickPI);

                //开放服务，在服务内将桌面widget的ListView的数据进行填充
                Intent serviceIntent = new Intent(context, ListViewService.class);
                // No widget id is available here, so only a random number keeps the adapter intent
                // distinct.
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, RandomStrings.nextInt());
                serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                remoteViews.setRemoteAdapter(R.id.lv_list, serviceIntent);

                //设置空容器视图id；只适用于每一个元素都固定整数id的列表
                remoteViews.setEmptyView(R.id.lv_list, R.id.tv_empty);  //提前设置empty视图和加载更多的显示；此方法的参数必须是一个RemoteViews的id，它的用途是：一个view在处理viewGroup，而后者没有元素可显示的时候，就会显示此view来代填充
                //设置空布局（tv）显示内容和可点击性
                if (UserSession.getInstance().isLoggedIn()) {   //当用户已经登陆
                    // `STATE_LOADING` shows `R.string.zhengzaijiazai` and any other state shows
                    // `R.string.zanwurizhi`. The loading broadcast therefore shows the first text,
                    // and the broadcast after a reload that left the list empty shows the second.
                    int state = DailyRecordWidgetData.getInstance().getState();
                    emptyText = (state == DailyRecordWidgetData.STATE_LOADING) ? StringResources.getString(R.string.zhengzaijiazai)
                            : StringResources.getString(R.string.zanwurizhi);
                    DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, null, null);
                } else {   //用户未登录状态
                    emptyText = StringResources.getString(R.string.qingdengluchakanrizhi);
                    DesktopWidgetUpdater.setWidgetClickTarget(remoteViews, R.id.tv_empty, context, SplashActivity.class, null);
                }
                remoteViews.setTextViewText(R.id.tv_empty, emptyText);

                //对不同的点击子view统一设置（表现为模板，具体加载时动态决定）
                Intent WidgetShadowIntent = new Intent();
                WidgetShadowIntent.setClass(context, WidgetShadowActivity.class);
                WidgetShadowIntent.putExtra("param_real_target_class", DailyDetailActivity.class.getName());  //设置在影子Activity中的真正起始Activity
                PendingIntent widgetShadowPI = PendingIntent.getActivity(context, RandomStrings.nextInt(), WidgetShadowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setPendingIntentTemplate(R.id.lv_list, widgetShadowPI);  //不能直接设置 PendingIntent，必须使用setPendingIntentTemplate来设置pendingintent模板

                //通知桌面widget组件跟新布局
                componentName = new ComponentName(context, DailyRecordWidgetProvider.class);
                // `onReceive` is not given a manager, so it is looked up from the context here.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.updateAppWidget(componentName, remoteViews);
            }
        }
    }
}
