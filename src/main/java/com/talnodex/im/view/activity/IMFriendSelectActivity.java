/*
 * A single-choice picker over a static employee list, which callers fill with setSelectedEmployees
 * before starting it. Tapping an employee returns an idList holding only that employee's login id.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从给定的同事中选择一人：extras title 为标题；结果 idList 为所选同事的 IM 账号。
 */
public class IMFriendSelectActivity extends UserTrackActivity {

    /**
     * Static, so the list outlives each screen and stays until it is replaced; in a new process it
     * starts empty.
     */
    private static List<Employee> selectedEmployees = new ArrayList<>();

    /**
     * 可选的同事，打开页面前设置
     */
    public static void setSelectedEmployees(List<Employee> employees) {
        // The list is copied, so later changes to the caller's list don't reach the picker; null
        // gives an empty list.
        selectedEmployees = employees == null ? new ArrayList<Employee>() : new ArrayList<>(employees);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(getIntent().getStringExtra("title"));
        // Captured once, so names and clicks use the same list even if setSelectedEmployees is
        // called again while the screen is open.
        final List<Employee> employees = selectedEmployees;
        List<String> names = new ArrayList<>();
        for (Employee employee : employees) {
            names.add(employee.getName());
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> idList = new ArrayList<>();
                // putStringArrayListExtra needs an ArrayList, and this one holds a single id.
                idList.add(employees.get(position).getLoginId());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("idList", idList));
                finish();
            }
        });
    }
}
