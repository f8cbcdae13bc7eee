/*
 * Lets the user tick which customer fields may be edited during a visit, then returns the whole
 * column list with each column's isUpdate set from its tick. onCreate shows the column names in a
 * multiple-choice list, in the same order as the columns and pre-checked from isUpdate. onClick
 * copies the check state back by index.
 */
package com.talnodex.customer.page.template_set;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.CustomerUpdateColumn;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置拜访时可修改的客户字段：勾选即可修改。确定后以 RESULT_OK 返回全部字段，结果为 "paramColumn"。
 */
public class CustomerUpdateTemplateSetActivity extends UserTrackActivity implements View.OnClickListener {
    public static final String EXTRA_COLUMNS = "paramColumn";

    /**
     * Never null after onCreate; a list position and the same index in this list refer to the same
     * column.
     */
    private ArrayList<CustomerUpdateColumn> columns;
    private ListView listView;

    public static void start(Fragment fragment, ArrayList<CustomerUpdateColumn> columns, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CustomerUpdateTemplateSetActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_COLUMNS, columns);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_update_template_set);
        findViewById(R.id.tv_template_set_back).setOnClickListener(this);
        findViewById(R.id.tv_template_set_ok).setOnClickListener(this);
        columns = getIntent().getParcelableArrayListExtra(EXTRA_COLUMNS);
        // A missing list becomes empty, so the loops below and in onClick run zero times and OK
        // returns an empty list.
        if (columns == null) {
            columns = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (CustomerUpdateColumn column : columns) {
            names.add(column.getName());
        }
        listView = findViewById(R.id.lv_template_set);
        // Multiple-choice mode is needed for setItemChecked and isItemChecked to keep a checked
        // state for each position.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < columns.size(); i++) {
            listView.setItemChecked(i, columns.get(i).isUpdate());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_template_set_back) {
            // Back closes without setting a result, so the caller receives no changed column list.
            finish();
        } else if (id == R.id.tv_template_set_ok) {
            for (int i = 0; i < columns.size(); i++) {
                // Every column is written, unchecked ones included, so the result carries false
                // for each cleared field rather than dropping it.
                columns.get(i).setUpdate(listView.isItemChecked(i));
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_COLUMNS, columns);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
