package com.talnodex.report.module.sign;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportRowsActivity;
import com.talnodex.report.entity.SignManage;
import com.talnodex.report.entity.SignManageHomePage;

import java.util.List;

/**
 * The sign-in attendance of the user's department (the attendance card, without the "6+6"
 * attendance, and the home page's F_ATTENDANCD_STATIS card open it): who attended of those expected,
 * the rate, and each day's attendance.
 */
public class SignManageChartActivity extends ReportRowsActivity {

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.kaoqintongji);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        SignManageHomePage page = loadCard("10", null).getSignManageHomePage();
        if (page == null) {
            return "";
        }
        if (page.getAttendDateVos() != null) {
            for (SignManage.AttendDateVo day : page.getAttendDateVos()) {
                rows.add(new String[]{day.getDate(), day.getAttendNums() + "/" + day.getCalanderNums()});
            }
        }
        return StringResources.getString(R.string.attend_card_attended) + " " + page.getAttendNums() + "  "
                + StringResources.getString(R.string.attend_card_expected) + " " + page.getCalanderNums() + "  "
                + StringResources.getString(R.string.attend_card_rate) + " " + page.getAttendRate();
    }
}
