/*
 * Fills the daily-record widget's list. Each time the data set changes, the factory copies the
 * items from `DailyRecordWidgetData`, but only when a user is logged in and the state is
 * `STATE_RELOAD`; otherwise the list stays empty and the provider's empty view shows. `getViewAt`
 * builds a row from one `TemplateRecord`, with its title, comment label, formatted creation time
 * and up to three form fields. It also sets fill-in intents for the row and the comment button,
 * which merge into the provider's item-click template. The latest factory is kept in a static
 * field so `getItem` can look up rows by position.
 */
package com.talnodex.desktop_widget.daily_record;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talnodex.StringResources;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.userdefined.daily.entity.DailyListItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListViewService extends RemoteViewsService {
    /**
     * Passed as the `openComment` extra when the comment button of a row is tapped.
     */
    public static final String BTN_TYPE_COMMENT = "btn_type_comment";

    /**
     * Overwritten by each `onGetViewFactory` call, so it always refers to the newest factory.
     * `getItem` needs at least one factory to have been created.
     */
    private static DailyRecordViewsFactory mListRemoteViewsFactory;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Built with the application context; the intent is passed in but not kept.
        mListRemoteViewsFactory = new DailyRecordViewsFactory(this.getApplicationContext(), intent);
        return mListRemoteViewsFactory;
    }

    private class DailyRecordViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * A private list of references, so clearing or refilling the shared list does not change
         * the rows being drawn until the next `onDataSetChanged`.
         */
        private List<DailyListItem> items = new ArrayList<>();
        private Context context;

        public DailyRecordViewsFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Clearing first means that a logged-out user, or any state other than `STATE_RELOAD`,
            // gives a count of 0 and the empty view.
            items.clear();
            DailyRecordWidgetData dwd = DailyRecordWidgetData.getInstance();
            // During `STATE_LOADING` this stays empty, so the empty view shows the provider's
            // loading text.
            if (UserSession.getInstance().isLoggedIn() && (dwd.getState() == DailyRecordWidgetData.STATE_RELOAD))
                items.addAll(dwd.getItems());
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.daily_sended_widget_item);

            // An out-of-range position returns the bare row layout with none of its fields set.
            if (!CollectionUtils.isEmpty(items) && position < items.size()) {
                DailyListItem m = items.get(position);
                TemplateRecord tr = m.getTemplateRecord();

                //标题和其它字段的设置
                DensityUtils.setText(item, com.talnodex.api.R.id.tv_title, tr.empName + StringResources.getString(R.string.de) + tr.summary.template.getTemplateName());
                DensityUtils.setText(item, R.id.tv_comment, StringResources.getString(R.string.pinglun));
                if (!TextUtils.isEmpty(tr.createTime)) {
                    // `createTime` is read as a millisecond count in decimal. Text that is not a
                    // number throws `NumberFormatException`. Formatting uses the pattern shown, in
                    // the default locale and time zone. If the time is empty, `tv_createTime`
                    // keeps its layout text.
                    Date date = new Date(Long.valueOf(tr.createTime));
                    SimpleDateFormat sf = new SimpleDateFormat("MM月dd日 HH:mm");
                    String dateStr = sf.format(date);
                    DensityUtils.setText(item, R.id.tv_createTime, dateStr);
                }
                // All three field rows start hidden and are shown one per form field. With five
                // fields, for example, only the first three appear; with one field, only
                // `tv_item1` shows.
                DensityUtils.setVisibility(item, R.id.tv_item1, View.GONE);
                DensityUtils.setVisibility(item, R.id.tv_item2, View.GONE);
                DensityUtils.setVisibility(item, R.id.tv_item3, View.GONE);
                if ((tr.summary.view != null) && (!CollectionUtils.isEmpty(tr.summary.view.forms))) {
                    int size = tr.summary.view.forms.size();
                    for (int i = 0; i < size; i++) {
                        TemplateRecord.TemplateFormField tf = tr.summary.view.forms.get(i);
                        if (i == 0) {
                            DensityUtils.setVisibility(item, R.id.tv_item1, View.VISIBLE);
                            DensityUtils.setText(item, R.id.tv_item1, tf.key + ": " + tf.value);
                        } else if (i == 1) {
                            DensityUtils.setVisibility(item, R.id.tv_item2, View.VISIBLE);
                            DensityUtils.setText(item, R.id.tv_item2, tf.key + ": " + tf.value);
                        } else if (i == 2) {
                            DensityUtils.setVisibility(item, R.id.tv_item3, View.VISIBLE);
                            DensityUtils.setText(item, R.id.tv_item3, tf.key + ": " + tf.value);
                        }
                    }
                }
                // The last row hides its divider, so a list of 4 shows dividers under rows 0 to 2
                // only.
                DensityUtils.setVisibility(item, R.id.divider, (position == items.size() - 1 ? View.GONE : View.VISIBLE));  //最后一条不显示分割线

                //内部view的点击处理
                Intent fillInIntent = new Intent();  //条目点击
                // These extras are merged into the provider's template `PendingIntent` when the
                // whole row is tapped, and they mark the open as coming from the widget.
                fillInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fillInIntent.putExtra("detailId", tr.detailId);
                fillInIntent.putExtra("templateId", "-1");
                fillInIntent.putExtra("employeeCode", "");
                fillInIntent.putExtra("isShowNextOrPre", false);
                fillInIntent.putExtra("pendingoperate", "comment");
                fillInIntent.putExtra("PARAM_FLAG_FROM", "param_flag_widget");  //标识来自widget
                item.setOnClickFillInIntent(R.id.ll_root,fillInIntent);

                Intent fillInIntent2 = new Intent();  //评论按钮点击
                fillInIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fillInIntent2.putExtra("detailId", tr.detailId);
                // The comment button sends the same detail extras plus `openComment`, and no
                // `pendingoperate` extra.
                fillInIntent2.putExtra("openComment", BTN_TYPE_COMMENT);  //直接打开评论
                fillInIntent2.putExtra("templateId", "-1");
                fillInIntent2.putExtra("employeeCode", "");
                fillInIntent2.putExtra("isShowNextOrPre", false);
                fillInIntent2.putExtra("PARAM_FLAG_FROM", "param_flag_widget");  //标识来自widget
                item.setOnClickFillInIntent(R.id.tv_comment,fillInIntent2);
            }
            return item;
        }

        @Override
        public RemoteViews getLoadingView() {
            //使用默认的加载视图
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // All rows use the one item layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, and `hasStableIds` is false, so ids are not tied to a
            // record.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        // 根据位置获取对应模型
        public DailyListItem getItemAt(int position) {
            // A position outside the list, or an empty list, gives null.
            if (!CollectionUtils.isEmpty(items) && (position >= 0) && (position < items.size()))
                return items.get(position);
            else
                return null;
        }
    }

    public static DailyListItem getItem(int position) {
        // Reads from the most recently created factory, so the result reflects the last list
        // copied in `onDataSetChanged`.
        return mListRemoteViewsFactory.getItemAt(position);
    }
}
