/*
 * Feeds the attendance summary card from a SignManageHomePage, which setData stores. It shows
 * labelled attended and expected counts and the server's attendance rate as the big number. It
 * also gives one trend item per attendance day. Each getter reads the page at call time, and a
 * missing page leads to a null subtitle, "0%" and an empty item list.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.SignManage;
import com.talnodex.report.entity.SignManageHomePage;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendance card's data (BaseCard): how many of the department's employees attended, of how many,
 * the rate, and the attendance of the report's days.
 */
public class ReportStatData extends ReportValueHelper implements CustomerCardContract {
    private SignManageHomePage page;
    /**
     * Resolved once at construction, so the application context must exist before the object is
     * created.
     */
    private final int color = SOSApplication.getAppContext().getResources().getColor(R.color.report_visit_new);

    public void setData(SignManageHomePage page) {
        this.page = page;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.kaoqintongji);
    }

    @Override
    public String getSubtitle() {
        if (page == null) {
            return null;
        }
        // waitingOrCountedTip chooses between the waiting tip and the counted-at text, given the
        // maintenance flag, the period and the update time.
        return waitingOrCountedTip(isUnderMaintenance(), page.getBeginTime(), page.getEndTime(), page.getReportUpdatedTime());
    }

    @Override
    public CharSequence getLeftText1() {
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.attend_card_attended),
                defaultIfEmpty(page == null ? null : page.getAttendNums()), "number", color);
    }

    @Override
    public CharSequence getLeftText2() {
        // The second count is the page's calendar count, shown under the expected-attendance
        // label.
        return ReportTextFormatter.formatLabeledNumber(StringResources.getString(R.string.attend_card_expected),
                defaultIfEmpty(page == null ? null : page.getCalanderNums()), "number", color);
    }

    @Override
    public CharSequence getRightNumber() {
        // The rate is the server's own string, shown as given. Only a missing page or a missing
        // rate falls back to "0%"; nothing is computed from the two counts.
        return page == null || page.getAttendRate() == null ? "0%" : page.getAttendRate();
    }

    @Override
    public CharSequence getRightText() {
        return StringResources.getString(R.string.attend_card_rate);
    }

    @Override
    public List<CustomerCardItem> getItems() {
        // Builds a new list on each call, with one item per attendance day. Each item is labelled
        // by the day's date, and its value is the day's attendance count string parsed by
        // NumberUtils.parseInt. The list is empty when there is no page or no days.
        List<CustomerCardItem> items = new ArrayList<>();
        if (page != null && page.getAttendDateVos() != null) {
            for (SignManage.AttendDateVo day : page.getAttendDateVos()) {
                CustomerCardItem item = new CustomerCardItem();
                item.label = day.getDate();
                item.value = NumberUtils.parseInt(day.getAttendNums());
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean isTrendVisible() {
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.vertical_gradient_bg_yellow;
    }

    @Override
    public boolean isUnderMaintenance() {
        return page != null && TextUtils.equals(ServerStateBase.SERVERREST, page.getServerState());
    }
}
