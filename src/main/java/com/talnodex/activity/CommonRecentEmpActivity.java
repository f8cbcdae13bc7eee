/*
 * Picks colleagues and returns them to the caller. It reads the title, preselected codes, hasMe
 * and isMultiple from the intent and builds the selectable colleagues with selectable(). Each
 * colleague becomes a label (name plus department) and a preselection flag, and
 * MultiChosenActivity.showChoices receives both, returning the ListView and running returnChecked
 * on confirm. The employees list and the list rows share positions, and returnChecked relies on
 * this to map checked rows back to employees.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks colleagues for an H5 form (an approver or a receiver): the enterprise's employees, those in
 * "codes" preselected, the user included unless "hasMe" is false, one or several ("isMultiple").
 * The picked colleagues come back as MenuItems under "ORG_TREE_SIFT_PARAMS_RESULT" with RESULT_OK.
 */
public class CommonRecentEmpActivity extends UserTrackActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CODES = "codes";
    public static final String EXTRA_HAS_ME = "hasMe";
    public static final String EXTRA_MULTIPLE = "isMultiple";
    public static final String RESULT_ITEMS = "ORG_TREE_SIFT_PARAMS_RESULT";

    private final List<Employee> employees = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_app_choice_list);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty title falls back to the default string.
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.recent_emp_title) : title);

        // Without these extras the user is included and only one colleague can be picked.
        boolean hasMe = getIntent().getBooleanExtra(EXTRA_HAS_ME, true);
        final boolean multiple = getIntent().getBooleanExtra(EXTRA_MULTIPLE, false);
        List<String> codes = getIntent().getStringArrayListExtra(EXTRA_CODES);
        employees.addAll(selectable(EmployeeManager.getInstance().getColleagues(),
                UserInfo.getUserInfo().getEmpCode(), hasMe));

        List<String> labels = new ArrayList<>();
        for (Employee employee : employees) {
            // The department follows two spaces when present, e.g. "Ann" in "Sales" shows as "Ann
            // Sales"; otherwise the name alone.
            labels.add(TextUtils.isEmpty(employee.getDeptName()) ? employee.getName()
                    : employee.getName() + "  " + employee.getDeptName());
        }
        List<Boolean> checked = new ArrayList<>();
        for (Employee employee : employees) {
            // Matching is by employee code; with no codes extra nobody starts checked.
            checked.add(codes != null && codes.contains(employee.getCode()));
        }
        listView = MultiChosenActivity.showChoices(this, labels, checked, multiple, new Runnable() {
            @Override
            public void run() {
                returnChecked();
            }
        });
    }

    /**
     * The employees that can be picked: all of them, without the user when hasMe is false.
     */
    static List<Employee> selectable(List<Employee> all, String selfCode, boolean hasMe) {
        List<Employee> list = new ArrayList<>();
        if (all == null) {
            return list;
        }
        for (Employee employee : all) {
            if (!hasMe && TextUtils.equals(employee.getCode(), selfCode)) {
                continue;
            }
            list.add(employee);
        }
        return list;
    }

    private void returnChecked() {
        // Positions are walked in order, so the result keeps list order. With no row checked, an
        // empty list is still returned with RESULT_OK.
        ArrayList<MenuItem> result = new ArrayList<>();
        for (int i = 0; i < employees.size(); i++) {
            if (listView.isItemChecked(i)) {
                Employee employee = employees.get(i);
                result.add(new MenuItem(true, employee.getName(), employee.getCode()));
            }
        }
        Intent data = new Intent();
        data.putExtra(RESULT_ITEMS, result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
