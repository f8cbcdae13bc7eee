/*
 * Supplies the rows of the approval list widget. onDataSetChanged fills the factory's own list
 * from ApprovalDataManager, and only when a user is logged in and loading has finished; every
 * other state leaves it empty, so the widget's empty view shows. getCount, getViewAt and getItemAt
 * all read that copied list. Each row carries fill-in intents that are merged with the
 * pending-intent template that WaitMeApproveWidgetProvider sets on the list.
 */
package com.talnodex.desktop_widget.approval;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talnodex.StringResources;
import com.talnodex.data.UserSession;
import com.talnodex.desktop_widget.approval.remote.model.ApprovalItem;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListViewService extends RemoteViewsService {

    /**
     * Replaced on every onGetViewFactory call, so getItem reads from the most recently created
     * factory. Before the first call this field is null.
     */
    private static ApprovalRemoteViewsFactory mListRemoteViewsFactory;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each binding request gets a new factory, and each factory starts with an empty list.
        mListRemoteViewsFactory = new ApprovalRemoteViewsFactory(getApplicationContext(), intent);
        return mListRemoteViewsFactory;
    }

    public static ApprovalItem getItem(int position) {
        return mListRemoteViewsFactory.getItemAt(position);
    }

    private class ApprovalRemoteViewsFactory implements RemoteViewsFactory {

        private Context context;

        /**
         * A private copy of the manager's items. Rows stay fixed until the next onDataSetChanged,
         * even if the manager's list changes in between.
         */
        private List<ApprovalItem> items = new ArrayList<>();

        public ApprovalRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            Log.e("Widget", "审批onDataSetChanged");
            // Clearing first means any state other than logged-in and finished leaves the list
            // empty.
            items.clear();
            final ApprovalDataManager dataManager = ApprovalDataManager.getInstance();
            // STATE_DISABLE is the finished-loading state; items are copied only then.
            if (UserSession.getInstance().isLoggedIn()
                    && dataManager.getState() == ApprovalDataManager.STATE_DISABLE) {
                items.addAll(dataManager.getItems());
            }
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
            // For a position outside the list, this layout is returned with nothing set on it.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.waitme_approval_widget_item);

            if (!CollectionUtils.isEmpty(items) && position < items.size()) {
                ApprovalItem item = items.get(position);

                //标题
                DensityUtils.setText(
                        rv,
                        com.talnodex.api.R.id.tv_title,
                        item.getEmpName() + StringResources.getString(R.string.de) + item.getTemplateName() + StringResources.getString(R.string.shenqing)
                );

                //同意
                DensityUtils.setText(rv, R.id.tv_agree, StringResources.getString(R.string.tongyi));

                //拒绝
                DensityUtils.setText(rv, R.id.tv_reject, StringResources.getString(R.string.jujue));

                //时间
                Date createTime = new Date(item.getCreateTime());
                // getCreateTime is read as milliseconds since the epoch. The pattern formats
                // month, day and 24-hour time in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                DensityUtils.setText(rv, R.id.tv_createTime, sdf.format(createTime));

                //隐藏
                DensityUtils.setVisibility(rv, R.id.tv_item1, View.GONE);
                DensityUtils.setVisibility(rv, R.id.tv_item2, View.GONE);
                DensityUtils.setVisibility(rv, R.id.tv_item3, View.GONE);

                // The three slots start hidden, and the first three content fields fill them in
                // order. For example, two fields show tv_item1 and tv_item2 and leave tv_item3
                // hidden, and a fourth field is never shown.
                List<ApprovalItem.ApprovalItemField> content = item.getContent();
                if (!CollectionUtils.isEmpty(content)) {
                    for (int index = 0; index < content.size(); index++) {
                        ApprovalItem.ApprovalItemField field = content.get(index);
                        //填充数据，并显示
                        if (index == 0) {
                            DensityUtils.setVisibility(rv, R.id.tv_item1, View.VISIBLE);
                            DensityUtils.setText(rv, R.id.tv_item1, field.getKey() + ": " + field.getValue());
                        } else if (index == 1) {
                            DensityUtils.setVisibility(rv, R.id.tv_item2, View.VISIBLE);
                            DensityUtils.setText(rv, R.id.tv_item2, field.getKey() + ": " + field.getValue());
                        } else if (index == 2) {
                            DensityUtils.setVisibility(rv, R.id.tv_item3, View.VISIBLE);
                            DensityUtils.setText(rv, R.id.tv_item3, field.getKey() + ": " + field.getValue());
                        }
                    }
                }

                //分割线
                DensityUtils.setVisibility(rv, R.id.divider, position == items.size() - 1 ? View.GONE : View.VISIBLE);

                //点击上部分，进入详情页
                Intent responseIntent = new Intent();
                // The root, agree and reject intents all carry detailId and PARAM_FLAG_FROM. They
                // differ only in pending_operate, which the root intent leaves out.
                responseIntent.putExtra("detailId", item.getDetailId());
                // 表明从桌面插件跳转
                responseIntent.putExtra("PARAM_FLAG_FROM", "param_flag_widget");
                rv.setOnClickFillInIntent(R.id.ll_root, responseIntent);

                //点击同意
                Intent agreeIntent = new Intent();
                agreeIntent.putExtra("detailId", item.getDetailId());
                agreeIntent.putExtra("pending_operate", "agree");
                agreeIntent.putExtra("PARAM_FLAG_FROM", "param_flag_widget");
                rv.setOnClickFillInIntent(R.id.tv_agree, agreeIntent);

                //点击拒绝
                Intent rejectIntent = new Intent();
                rejectIntent.putExtra("detailId", item.getDetailId());
                rejectIntent.putExtra("pending_operate", "reject");
                rejectIntent.putExtra("PARAM_FLAG_FROM", "param_flag_widget");
                rv.setOnClickFillInIntent(R.id.tv_reject, rejectIntent);
            }

            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and are declared unstable, so a row's id changes whenever items
            // shift.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public ApprovalItem getItemAt(int position) {
            // A negative or out-of-range position, or an empty list, gives null rather than an
            // exception.
            if (!CollectionUtils.isEmpty(items)
                    && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }
    }

}
