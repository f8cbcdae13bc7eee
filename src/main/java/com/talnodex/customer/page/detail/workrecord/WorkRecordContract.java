/*
 * Defines the two sides of the customer work-record screen. The view shows schedules, pages of
 * records, loading and filter states, and opens other screens. The presenter takes lifecycle
 * calls, paging requests and clicks from the view. Click positions passed to the presenter are
 * indexes into the lists it last gave the view.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.content.Intent;
import android.view.View;

import com.talnodex.customer.data.entity.CurrentScheduleSection;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.WorkRecord;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.List;

/**
 * 客户详情工作记录页: 顶部未来日程, 下面分页的工作记录(可按类型筛选)
 */
public interface WorkRecordContract {

    interface WorkRecordView {
        void showCurrentSchedule(CurrentScheduleSection currentSchedule);

        void showCurrentScheduleLoading();

        void showCurrentScheduleNetError();

        /**
         * CustomerWorkRecordPresenter passes needSearch as true while a record type filter is
         * applied.
         */
        void showWorkRecords(List<WorkRecord> workRecords, boolean needSearch);

        void showEmptyWorkRecords();

        void showLoading2();

        void showContent();

        void setLoadMoreEnabled(boolean enabled);

        void stopLoadMore();

        void setFilterEnabled(boolean enabled);

        /**
         * Marks the filter as applied, unlike setFilterEnabled, which allows or blocks using it.
         */
        void setFilterActive(boolean isRedFilter);

        void onNetStatusChanged(boolean enabled);

        void onWorkRecordClick(WorkRecord record);

        void openSchedule(ScheduleEntity schedule);

        void openScheduleList(String customerCode, CustomerDetail customerDetail);

        void openImagePager(List<String> urls, int currentPosition);

        void openPlugin(String url);

        /**
         * Called after a work record expands or collapses, so the list can adjust to the new row
         * height.
         */
        void requestRelayout();
    }

    interface WorkRecordPresenter {
        void loadData();

        void refresh();

        void loadMore();

        void resume();

        void destroy();

        void handleActivityResult(int resultCode, Intent data);

        void onFilterClick();

        void onAllScheduleClick();

        void onCurrentScheduleClick(int position);

        void onServerStateChanged(ServerStateEvent event);

        void onItemClick(int position);

        void onItemChildClick(View itemView, CollapsibleLinearLayout collapsibleLayout, int childPosition);

        void toggleItem(CollapsibleLinearLayout layout, View toggler);

        void onMediaClick(List<WorkRecord.WorkRecordItem> records, int position);

        void updateCustomerDetail(CustomerDetail customerDetail);
    }
}
