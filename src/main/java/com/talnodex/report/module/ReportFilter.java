package com.talnodex.report.module;

import android.text.TextUtils;

import com.hyphenate.util.TimeInfo;
import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.entity.DateRange;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.TimeFilter;
import com.talnodex.report.permission.TimeUtil;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a report screen is filtered by: the period (a name of the time menu, or the custom name
 * with startEndTimeBean), the scope (a department or a person: its label and code) and the
 * customer levels. Period names are the texts the menus show.
 */
public class ReportFilter implements Serializable {

    /**
     * The kind of report view; 1 shows data by day.
     */
    public int type;
    public String time;
    public String department;
    public String code;
    /**
     * True when the scope is a department, false for one person.
     */
    public boolean isDept;
    /**
     * True for the customers under the scope directly, not those of its sub-departments.
     */
    public boolean direct;
    public DateRange startEndTimeBean;
    public String customerlevel;
    public ArrayList<CustomerType> customerlevels;
    public String history_month;
    /**
     * The department tree of the scope menu, built on first use; not copied with the filter.
     */
    public transient MenuItem departmentMenuItem;

    public ReportFilter(int type, String time, String department, String code, boolean isDept, boolean direct) {
        this.type = type;
        this.time = time;
        this.department = department;
        this.code = code;
        this.isDept = isDept;
        this.direct = direct;
        this.customerlevel = getAllLevel();
        TimeInfo info = TimeUtil.getTimeInfo(time, false);
        this.startEndTimeBean = new DateRange(info.getStartTime(), info.getEndTime());
    }

    public static int defaultType() {
        return 0;
    }

    public static int dayType() {
        return 1;
    }

    public static String today() {
        return StringResources.getString(R.string.jintian);
    }

    public static String todayTime() {
        return today();
    }

    public static String yesterday() {
        return StringResources.getString(R.string.zuotian);
    }

    public static String getYesterday() {
        return yesterday();
    }

    public static String thisWeek() {
        return StringResources.getString(R.string.benzhou);
    }

    public static String getThisWeek() {
        return thisWeek();
    }

    public static String lastWeek() {
        return StringResources.getString(R.string.shangzhou);
    }

    public static String thisMonth() {
        return StringResources.getString(R.string.benyue);
    }

    public static String getThisMonth() {
        return thisMonth();
    }

    public static String lastMonth() {
        return StringResources.getString(R.string.shangyue);
    }

    public static String getLastMonth() {
        return lastMonth();
    }

    public static String thisQuarter() {
        return StringResources.getString(R.string.benjidu);
    }

    public static String lastQuarter() {
        return StringResources.getString(R.string.shangjidu);
    }

    public static String thisYear() {
        return StringResources.getString(R.string.jinnian);
    }

    public static String lastYear() {
        return StringResources.getString(R.string.qunian);
    }

    /**
     * One month picked from the history; its label is in history_month.
     */
    public static String getHistoryMonth() {
        return StringResources.getString(R.string.lishiyuefen);
    }

    /**
     * The custom range, kept in startEndTimeBean.
     */
    public static String getCustomTimeName() {
        return StringResources.getString(R.string.zidingyi);
    }

    public static String getCustomPeriod() {
        return getCustomTimeName();
    }

    public static String getCustomizeTime() {
        return getCustomTimeName();
    }

    public static String getDefaultTimeValue() {
        return getCustomTimeName();
    }

    public static String getDefaultFilter() {
        return getCustomTimeName();
    }

    /**
     * The period a report opened from a home card starts with.
     */
    public static String getCurrentScope() {
        return thisMonth();
    }

    public static String getAllLevel() {
        return StringResources.getString(R.string.quanbudengji);
    }

    public static String getAllLevelCode() {
        return "all";
    }

    public static String getChartMenuName() {
        return StringResources.getString(R.string.tubiao);
    }

    public static String getTableMenuName() {
        return StringResources.getString(R.string.biaoge);
    }

    /**
     * The named periods in menu order.
     */
    public static List<String> periodNames() {
        return Arrays.asList(today(), yesterday(), thisWeek(), lastWeek(), thisMonth(), lastMonth(),
                thisQuarter(), lastQuarter(), thisYear(), lastYear());
    }

    /**
     * The period as a request sends it: the custom name takes range (type "customize"), any other
     * name its own range.
     */
    public static TimeFilter buildTimeFilter(String time, DateRange range) {
        TimeFilter filter = new TimeFilter();
        if (TextUtils.equals(getCustomTimeName(), time) && range != null) {
            filter.setType("customize");
            filter.setStartTime(range.startTime);
            filter.setEndTime(range.endTime);
        } else {
            TimeInfo info = TimeUtil.getTimeInfo(time, false);
            filter.setType(String.valueOf(Math.max(0, periodNames().indexOf(time))));
            filter.setStartTime(info.getStartTime());
            filter.setEndTime(info.getEndTime());
        }
        return filter;
    }

    public static TimeFilter getTimeFilter(String time, DateRange range) {
        return buildTimeFilter(time, range);
    }

    public static TimeFilter getTimeRange(String time, DateRange range) {
        return buildTimeFilter(time, range);
    }

    public ArrayList<CustomerType> getCustomerTypes() {
        return customerlevels;
    }

    /**
     * The codes of the chosen customer levels, null when none is chosen.
     */
    public ArrayList<String> getFilterType() {
        if (customerlevels == null) {
            return null;
        }
        ArrayList<String> codes = new ArrayList<>();
        for (CustomerType type : customerlevels) {
            codes.add(type.getCode());
        }
        return codes;
    }

    /**
     * Where code stands in the department menu, counting the menu's nodes depth first from the
     * root (0); empty when it is not there.
     */
    public ArrayList<Integer> getDepartmentIndexes(String code, MenuItem menu) {
        ArrayList<Integer> indexes = new ArrayList<>();
        int index = indexOf(menu, code, new int[]{0});
        if (index >= 0) {
            indexes.add(index);
        }
        return indexes;
    }

    public ArrayList<Integer> getDeptCheckedIndexes(String code, MenuItem menu) {
        return getDepartmentIndexes(code, menu);
    }

    private static int indexOf(MenuItem item, String code, int[] counter) {
        if (item == null) {
            return -1;
        }
        int index = counter[0]++;
        if (TextUtils.equals(item.getCode(), code)) {
            return index;
        }
        if (item.getChildMenuItems() != null) {
            for (MenuItem child : item.getChildMenuItems()) {
                int found = indexOf(child, code, counter);
                if (found >= 0) {
                    return found;
                }
            }
        }
        return -1;
    }
}
