/*
 * Builds the total-customer card from a CustomerAddReport. setReport stores the report and calls
 * buildItems, which copies the summary rates, total, trend and update time into fields and turns
 * the report's trend points into chart items. The getters then render only those copied fields.
 * The title instead uses the count set separately through setCustomerCount.
 * hasCustomerAllPermission is a static check on the F_CUSTOMER_ALL scopes and does not touch card
 * state.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.report.view.ChartLegend;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerTotalCard extends ReportValueHelper implements CustomerCardContract {

    private CustomerAddReport report;

    private String customerCount;

    private String subtitle;
    private String yesterdayRate;
    private String totalCustomer;
    private String monthRate;
    private String trend;

    private ArrayList<CustomerCardItem> items = new ArrayList<>();
    /**
     * Resolved once, when the instance is created, through getColor(). It colours the two rate
     * texts.
     */
    private int color = getColor();

    public CustomerAddReport getReport() {
        return this.report;
    }

    public void setReport(CustomerAddReport report) {
        this.report = report;
        buildItems();
    }

    public void setCustomerCount(String customerCount) {
        this.customerCount = customerCount;
    }

    /**
     * Items are cleared and rebuilt from the report's trend points on each call.
     */
    public void buildItems() {
        if (report != null) {
            // The maintenance subtitle is written first. If the report also carries a summary, the
            // update-time subtitle below overwrites it.
            if(isUnderMaintenance()){
                subtitle = report.getBeginTime() + "-" + report.getEndTime() + StringResources.getString(R.string.report_data_waiting_tip);
            }
            CustomerAddReport.CustomerAddSummary summary = report.getSummary();
            // When the summary is null, values from an earlier report stay in these fields.
            if (summary != null) {
                this.yesterdayRate = summary.getYesterdayRate();
                this.totalCustomer = summary.getTotalCustomerCount();
                this.monthRate = summary.getMonthRate();
                this.trend = summary.getTrend();
                long l = summary.getReportUpdatedTime();
                // An update time from today shows only the time of day. Any other day shows a full
                // date and time.
                subtitle = StringResources.getString(R.string.tongjiyu) + (DateUtils.isToday(l) ? DateUtils.formatTimeOfDay(l) : DateUtils.formatDateTime(l));
            }

            // Clearing happens only for a non-null report. setReport(null) leaves the previous
            // items and texts in place.
            items.clear();
            List<CustomerAddReport.TrendPoint> list = report.getTotalTrend();
            if (!CollectionUtils.isEmpty(list)) {
                // Each trend point becomes one item in list order, with its day as the label and
                // its total count as the value.
                for (int j = 0; j < list.size(); j++) {
                    CustomerCardItem item = new CustomerCardItem();
                    CustomerAddReport.TrendPoint point = list.get(j);
                    item.label = point.getDay();
                    item.value = point.getTotalCount();
                    items.add(item);
                }
            }
        }
    }

    @Override
    public String getTrend() {
        return trend;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }


    @Override
    public String getTitle() {
        // The customer count is appended after the resource string and closed with ")". It stays
        // null until setCustomerCount is called.
        return StringResources.getString(R.string.kehuzongliangtongji_) + customerCount + ")";
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.rateText(StringResources.getString(R.string.zuorihuanbi), yesterdayRate, color, 18);
    }

    @Override
    public CharSequence getLeftText2() {
        return ReportTextFormatter.rateText(StringResources.getString(R.string.benyuehuanbi), monthRate, color, 18);
    }

    @Override
    public CharSequence getRightNumber() {
        // defaultIfEmpty supplies the shown value when the summary had no total.
        return ReportTextFormatter.numberText(defaultIfEmpty(totalCustomer), "number", "", 15);
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.zongkehushu);
    }

    @Override
    public List<CustomerCardItem> getItems() {
        return items;
    }

    @Override
    public int getCardType() {
        return 3;
    }

    @Override
    public int getColor() {
        return SOSApplication.getAppContext().getResources().getColor(R.color.report_customer_all_new);
    }

    @Override
    public boolean isTrendVisible() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_blue;
    }

    @Override
    public ChartLegend getLegendFormatter() {
        return new IntegerFormatter();
    }

    @Override
    public boolean isUnderMaintenance() {
        return null!=report? TextUtils.equals("serverRest",report.getServerState()):false;
    }

    public static boolean hasCustomerAllPermission() {
        // Null scopes grant access. An empty list denies it. One scope grants only if its
        // department code resolves in the department repository. Two or more scopes grant without
        // checking.
        List<Scope2> scopes = AuthorityManager.getInstance().getScopesByFunction("F_CUSTOMER_ALL");
        if (scopes != null) {
            if (scopes.size() == 1) {
                String dptCode = scopes.get(0).getDeptCode();
                if (DataManagerFactory.createDepartmentRepository().getDepartment(dptCode) == null) {
                    return false;
                }
            } else if (scopes.size() == 0) {
                return false;
            }
        }
        return true;
    }

    private class IntegerFormatter implements ChartLegend {
        @Override
        public String format(float value) {
            // The cast truncates toward zero, so 3.9 shows "3" and -2.7 shows "-2".
            return "" + (int) value;
        }
    }
}
