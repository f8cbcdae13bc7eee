package com.talnodex.report.presenter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the report presenters: the MVP base (view proxy, main-thread posting, kept
 * subscriptions) plus the report's filter, made once by {@link #createModule()}, the time menu
 * and the statistics rules of the report's function code.
 *
 * @param <V> the view interface
 */
public abstract class BasePresenter<V> extends com.talnodex.base.presenter.BasePresenter<V> {

    private ReportFilter filter;

    public BasePresenter(V view) {
        super(view);
    }

    /**
     * The filter a report starts with: this month, for the signed-in user's own data.
     */
    protected ReportFilter createModule() {
        return new ReportFilter(ReportFilter.defaultType(), ReportFilter.thisMonth(),
                UserInfo.getUserInfo().getName(), "", false, false);
    }

    /**
     * The function code whose authority and rules the report follows.
     */
    protected String getModuleCode() {
        return getFunctionCode();
    }

    public String getFunctionCode() {
        return "";
    }

    /**
     * The filter of this report, made on first use.
     */
    public ReportFilter getReportFilter() {
        if (filter == null) {
            filter = createModule();
        }
        return filter;
    }

    public ReportFilter getFilterParams() {
        return getReportFilter();
    }

    /**
     * The time menu: the named periods of {@link ReportFilter} and the custom range.
     */
    public ArrayList<MenuItem> getMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (String name : ReportFilter.periodNames()) {
            items.add(new MenuItem(false, name, null));
        }
        return items;
    }

    /**
     * Position of a time name in {@link #getMenuItems()}, 0 when it is not there.
     */
    public int getMenuIndex(String time) {
        List<MenuItem> items = getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getName(), time)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * What the statistics count, put into the rules dialog.
     */
    public String getRulesText() {
        return StringResources.getString(R.string.report_stat_rules);
    }
}
