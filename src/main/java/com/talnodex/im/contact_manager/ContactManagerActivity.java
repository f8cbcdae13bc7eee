/*
 * Screen listing the colleagues returned by EmployeeManager, one text row per employee. Tapping a
 * row opens ContactInfoActivity with that employee's code. The colleagues list and the adapter
 * rows are filled in the same pass, so a row position indexes straight into colleagues.
 */
package com.talnodex.im.contact_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "Contact the administrator": the enterprise's colleagues from the local employee store; a row
 * opens the colleague's card, which can call them.
 */
public class ContactManagerActivity extends BaseActivity {

    /**
     * Filled once in initLayout; if it changed without rebuilding the rows, click positions would
     * point at the wrong employee.
     */
    private final List<Employee> colleagues = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactManagerActivity.class);
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_contact_manager);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.lianxiguanliyuan));
        colleagues.addAll(EmployeeManager.getInstance().getColleagues());
        List<String> rows = new ArrayList<>();
        for (Employee employee : colleagues) {
            // The row is the name alone when the department is empty; otherwise it is the name,
            // two spaces, then the department, e.g. name "A" and department "Sales" give "A
            // Sales".
            rows.add(TextUtils.isEmpty(employee.getDeptName()) ? employee.getName()
                    : employee.getName() + "  " + employee.getDeptName());
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactInfoActivity.start(ContactManagerActivity.this, colleagues.get(position).getCode());
            }
        });
    }
}
