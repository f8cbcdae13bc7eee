/*
 * Screen listing who has and has not read a sent notice. onCreate reads the Notice from the
 * "noticeLogic" extra and sorts each receiver into the read or unread list. It writes each list's
 * size into its tab label and shows the read list first. The two lists are built once and stay
 * fixed while the screen is open. Tab taps only swap which list the ListView shows.
 */
package com.talnodex.userdefined.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.entity.Notice;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has read a sent notice (extra "noticeLogic" = the Notice): the receivers in two lists,
 * read (with the read time) and unread (msgStatus "20"), switched by the two tabs.
 */
public class NoticeConfrimActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Each entry is already formatted text ("name-dept  time"), so the lists go straight into an
     * ArrayAdapter.
     */
    private final List<String> readItems = new ArrayList<>();
    private final List<String> unreadItems = new ArrayList<>();
    private TextView readTab;
    private TextView unreadTab;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns false none of the views are set up, so nothing below may run.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_notice_confrim);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.notice_read_status));
        readTab = (TextView) findViewById(R.id.tab_read);
        unreadTab = (TextView) findViewById(R.id.tab_unread);
        listView = (ListView) findViewById(R.id.listview);
        readTab.setOnClickListener(this);
        unreadTab.setOnClickListener(this);

        Notice notice = (Notice) getIntent().getSerializableExtra("noticeLogic");
        // A missing notice or receiver list leaves both lists empty and both tabs show (0).
        if (notice != null && notice.receiverInfo != null) {
            for (Notice.ReceiverInfo receiver : notice.receiverInfo) {
                // As on the detail page: only "20" is unread.
                if ("20".equals(receiver.msgStatus)) {
                    unreadItems.add(receiverName(receiver));
                } else {
                    // Read entries carry the last update time, e.g. "name-dept  2020-01-02 09:30"
                    // in the pattern "yyyy-MM-dd HH:mm".
                    readItems.add(receiverName(receiver) + "  "
                            + NetworkUtil.formatTime(receiver.lastupdateon, "yyyy-MM-dd HH:mm"));
                }
            }
        }
        readTab.setText(StringResources.getString(R.string.notice_read_tab) + "(" + readItems.size() + ")");
        unreadTab.setText(StringResources.getString(R.string.notice_unread_tab) + "(" + unreadItems.size() + ")");
        showList(readItems);
    }

    private static String receiverName(Notice.ReceiverInfo receiver) {
        Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, receiver.employeeCode);
        // Falls back to the raw employee code when the employee is not found locally.
        return employee != null ? employee.getName() + "-" + employee.getDeptName() : receiver.employeeCode;
    }

    private void showList(List<String> items) {
        // Identity comparison picks the highlighted tab, so callers must pass readItems or
        // unreadItems themselves, not a copy; the shown tab is blue and the other grey.
        readTab.setTextColor(items == readItems ? 0xFF2C7BE5 : 0xFF999999);
        unreadTab.setTextColor(items == unreadItems ? 0xFF2C7BE5 : 0xFF999999);
        // A new adapter on each switch, wrapping the list held in the field.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.tab_read) {
            showList(readItems);
        } else if (id == R.id.tab_unread) {
            showList(unreadItems);
        }
    }
}
