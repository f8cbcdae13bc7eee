/*
 * Shows the customer-level report: a summary card with the total and the change for the period, a
 * trend card, and a pie chart with a matching list of levels. updateReport is the entry point. It
 * reads the "SUMMARY", "DAYSTREND" and "PIEDATA" entries from the data map, keeps a copy of the
 * filter in query, and picks the period labels from filter.time. The list adapter and the list
 * click handler share pieItems, and each tap handler copies query so the detail screen gets its
 * own filter. onCreateView must run before updateReport, because updateReport writes to the views
 * bound there.
 */
package com.talnodex.report.module.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnodex.customer.page.list.CustomerDetailListActivity;
import com.talnodex.deprecated._customer.bean.CustomerLevelItem;
import com.talnodex.entity.CustomerStatistics;
import com.talnodex.mgm.R;
import com.talnodex.report.BaseReportFragment;
import com.talnodex.report.CustomLevelPieActivity;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.report.view.PieEntry;
import com.talnodex.report.view.PieListPoint;
import com.talnodex.report.view.PieView;
import com.talnodex.util.FilterUtils;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.StringResources;
import com.talnodex.widget.NoticeBackgroundDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CustomerLevelBarFragment extends BaseReportFragment {
    private ScrollView scrollView;
    private PieView pieView;
    private TextView customerNewSum, customerNewPerNum, customerNewName, customerJingNewName,customerJingNewPerNum;
    private RelativeLayout card2Layout, card3Layout;
    private ChartHorizontalScrollView trendView;
    private ListViewForScrollView pieListView;
    private ArrayList<CustomerLevelItem> pieItems;
    private PieListAdapter listAdapter;
    private TextView reportTipView;

    private ReportFilter query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customerlevel_pie, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.sv_main);
        customerNewSum = (TextView) view.findViewById(R.id.tv_customer_new_sum);
        customerNewPerNum = (TextView) view.findViewById(R.id.tv_customer_new_per_num);
        customerNewName = (TextView) view.findViewById(R.id.tv_customer_new_name);
        customerJingNewPerNum = (TextView) view.findViewById(R.id.tv_customer_jing_new_per_num);
        customerJingNewName = (TextView) view.findViewById(R.id.tv_customer_jing_new_name);
        card2Layout = (RelativeLayout) view.findViewById(R.id.rl_card_2);
        trendView = (ChartHorizontalScrollView) view.findViewById(R.id.lineview_card_2);
        card3Layout = (RelativeLayout) view.findViewById(R.id.rl_card_3);
        pieView = (PieView) view.findViewById(R.id.pieview_card_3);
        pieListView = (ListViewForScrollView) view.findViewById(R.id.pielist_card_3);
        reportTipView = (TextView) view.findViewById(R.id.tv_report_tip_1);
        view.setBackgroundDrawable(new NoticeBackgroundDrawable(Color.WHITE));
        bindListeners();
        return view;
    }

    private void bindListeners() {
        pieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pieItems is the list the adapter shows, so position maps straight to a level; a
                // level with a count of zero opens nothing.
                CustomerLevelItem item = pieItems.get(position);
                if (item.getCount() == 0)
                    return;
                // The query is copied so that setting customerlevel for this tap leaves the
                // fragment's stored query unchanged.
                ReportFilter f = FilterUtils.copy(query);
                f.customerlevel = item.getLevelName();
                if(getActivity() instanceof CustomLevelPieActivity){
                    // The detail list opens only when the host is CustomLevelPieActivity, because
                    // the query parameters are read from it.
                    CustomerDetailListActivity.start(getActivity(),f, null, ((CustomLevelPieActivity) getActivity()).getQueryParams(),"CUSTOMER_ALL");
                }
            }
        });

        pieView.setOnPieClickListener(new PieView.OnPieClickListener() {

            @Override
            public void onPieClick(PieEntry item) {
                // Taps on slices that are missing or have no key are ignored; a valid key is
                // handed to the host activity.
                if (item != null && item.getKey() != null) {
                    if (getActivity() instanceof CustomLevelPieActivity) {
                        ((CustomLevelPieActivity) getActivity()).onPieItemSelected(item.getKey());
                    }
                }
            }

        });
        // The tip is shown unless the user dismissed it once; the click below stores that choice
        // and hides the tip at once.
        reportTipView.setVisibility(PreferenceHelper.isReportTipHidden() ? View.GONE : View.VISIBLE);
        reportTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.setReportTipHidden(true);
                reportTipView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void updateReport(HashMap<String, Object> data,
                                  ReportFilter filter) {
        if (filter != null) {
            // With a null filter, every card update is skipped and only the scroll-and-animate
            // step at the end runs.
            this.query = FilterUtils.copy(filter);
            CustomerStatistics.SummaryData customerStat = (CustomerStatistics.SummaryData) data.get("SUMMARY");
            if (customerStat != null) {
                customerNewSum.setText(customerStat.getTotalCount());
                String perNum = customerStat.getTotalAdd();
                // Positive counts get a leading plus sign, so "12" is shown as "+12", while zero
                // and negative values are shown as they are.
                if (DensityUtil.isNumber(perNum) && Integer.parseInt(perNum) > 0)
                    perNum = "+" + perNum;
                customerNewPerNum.setText(perNum);
                customerJingNewPerNum.setText(customerStat.getTotalNetRate());
                // When this test fails, the listener is cleared so a listener from an earlier
                // update cannot fire on the new figures.
                if (NumberUtils.toNumber(perNum) > 0) {
                    customerNewPerNum.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // query is read at tap time, so the list uses the filter from the most
                            // recent updateReport call.
                            ReportFilter f = FilterUtils.copy(CustomerLevelBarFragment.this.query);
                            if(getActivity() instanceof CustomLevelPieActivity){
                                CustomerDetailListActivity.start(getActivity(),f, null, ((CustomLevelPieActivity) getActivity()).getQueryParams(), "CUSTOMER_ADD");
                            }
                        }
                    });
                } else {
                    customerNewPerNum.setOnClickListener(null);
                }
            }
            // The labels follow the period in filter.time; a time that matches none of these
            // branches keeps the previous labels.
            if (ReportFilter.getYesterday().equals(filter.time)) {
                customerNewName.setText(StringResources.getString(R.string.zuorixinzeng));
                customerJingNewName.setText(StringResources.getString(com.talnodex.api.R.string.zuori) + StringResources.getString(R.string.huanbi));

            } else if (ReportFilter.getThisWeek().equals(filter.time)) {
                customerNewName.setText(StringResources.getString(R.string.benzhouxinzeng));
                customerJingNewName.setText(StringResources.getString(com.talnodex.api.R.string.benzhou)
                        + StringResources.getString(R.string.huanbi));

            } else if (ReportFilter.getThisMonth().equals(filter.time)) {
                customerNewName.setText(StringResources.getString(R.string.benyuexinzeng));
                customerJingNewName.setText(StringResources.getString(com.talnodex.api.R.string.benyue) + StringResources.getString(R.string.huanbi));

            } else if (ReportFilter.getLastMonth().equals(filter.time)) {
                customerNewName.setText(StringResources.getString(R.string.shangyuexinzeng));
                customerJingNewName.setText(StringResources.getString(com.talnodex.api.R.string.shangyue) + StringResources.getString(R.string.huanbi));
            } else if (ReportFilter.getHistoryMonth().equals(filter.time)) {
                // For a history month, the month text from the filter becomes the prefix of both
                // labels.
                customerNewName.setText(filter.history_month
                        + StringResources.getString(R.string.xinzeng_));
                customerJingNewName.setText(filter.history_month
                        + StringResources.getString(R.string.huanbi));
            } else if (ReportFilter.getCustomPeriod().equals(filter.time)) {
                customerNewName.setText(StringResources.getString(R.string.benshiduan)
                        + StringResources.getString(R.string.xinzeng_));
                customerJingNewName.setText(StringResources.getString(R.string.benshiduan)
                        + StringResources.getString(R.string.huanbi));
            }
            // Yesterday has no trend card. Any other period shows it, with an empty state when
            // DAYSTREND is missing from the map.
            if (!ReportFilter.getYesterday().equals(filter.time)) {
                ChartData trendData = (ChartData) data.get("DAYSTREND");
                if (trendData != null)
                    trendView.setChartData(trendData, 0);
                else
                    trendView.showEmpty();
                card2Layout.setVisibility(View.VISIBLE);
            } else {
                card2Layout.setVisibility(View.GONE);
            }
            // The pie card is visible only when the filter's level is the all-levels value.
            if (!ReportFilter.getAllLevel().equals(filter.customerlevel))
                card3Layout.setVisibility(View.GONE);
            else
                card3Layout.setVisibility(View.VISIBLE);
            // 第一项为列表数据，第二项为饼图数据
            ArrayList<ArrayList> pieData = (ArrayList<ArrayList>) data.get("PIEDATA");
            // pieItems now refers to the list inside the data map and is sorted in place with
            // LevelComparator, so the caller's list is reordered too.
            if (pieData != null && pieData.size() > 0) {
                pieItems = pieData.get(0);
                Collections.sort(pieItems, new CustomerLevelItem.LevelComparator());

                // A fresh adapter is set on every update, and a layout pass is requested so the
                // list is measured with its new rows.
                listAdapter = new PieListAdapter();
                pieListView.setAdapter(listAdapter);
                pieListView.requestLayout();
                ArrayList<PieEntry> chartData = pieData.get(1);
                if (chartData != null && chartData.size() > 0) {
                    pieView.setMainDate(chartData);
                } else {
                    pieView.clear();
                }
            } else {
                pieView.clear();
                // A null adapter means no pie data has been shown yet. Otherwise the current list
                // is emptied in place, which also empties the list from the earlier data map.
                if (listAdapter != null) {
                    pieItems.clear();
                    listAdapter.notifyDataSetChanged();
                }
            }
        }

        // Posting defers this until after the pending layout, so the page returns to the top and
        // the pie animation runs on the updated view.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
                pieView.playAnimation();
            }

        });
    }

    /**
     * Reads pieItems directly, so it is only attached after pieItems is set; each item's position
     * also serves as its id.
     */
    private class PieListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pieItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        public CustomerLevelItem getEntry(int position) {
            return pieItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PieListHolder holder;
            // Child views are looked up once per inflated row and stored in the tag, so recycled
            // rows skip the lookups.
            if (convertView == null) {
                holder = new PieListHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.report_pie_list_item, null);
                holder.colorPoint = (PieListPoint) convertView

                        .findViewById(R.id.pie_item_point);
                holder.levelName = (TextView) convertView

                        .findViewById(R.id.tv_customer_item_level_name);
                holder.levelSum = (TextView) convertView

                        .findViewById(R.id.tv_customer_item_level_sum);
                holder.levelPercent = (TextView) convertView

                        .findViewById(R.id.tv_customer_item_level_percent);
                convertView.setTag(holder);
            } else {
                holder = (PieListHolder) convertView.getTag();
            }
            CustomerLevelItem item = pieItems.get(position);
            if (item != null) {

                holder.colorPoint.setColor(item.getColor());

                holder.levelName.setText(item.getLevelName());
                // The count is cast to int for display, dropping any fraction; zero or negative
                // counts get the light text color.
                int sum = (int) item.getCount();
                if (sum <= 0) {
                    holder.levelSum.setTextColor(StringResources.getColor(R.color.report_text_light));

                } else {
                    holder.levelSum.setTextColor(StringResources.getColor(R.color.blue_light));
                }

                holder.levelSum.setText(sum + StringResources.getString(R.string.jia));

                // Negative percentages are shown as zero, so a percent of -3 reads "0%".
                holder.levelPercent.setText((item.getPercent() < 0 ? "0" : item.getPercent())
                        + "%");

            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView does not call findViewById again for recycled rows.
     */
    static class PieListHolder {
        PieListPoint colorPoint;
        TextView levelName;
        TextView levelSum;
        TextView levelPercent;
    }
}
