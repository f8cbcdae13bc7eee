/*
 * Multi-select list of customer levels. startForResult passes the preselected codes. onCreate
 * lists the cached types and checks each row whose code is among those codes. The confirm button
 * collects the checked rows into the result, and the back button finishes without one.
 */
package com.talnodex.customer.page.customerlevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选客户分类(级别): 列出企业的客户分类, 传入的编码预先勾选; 确定后以 RESULT_OK 返回
 * "selected_customertypes"(勾选的 CustomerType 列表).
 */
public class CustomerLevelSelectActivity extends UserTrackActivity implements View.OnClickListener {
    private static final String EXTRA_SELECTED_CODES = "selected_codes";

    private final List<CustomerType> types = new ArrayList<>();
    private ListView listView;

    public static void startForResult(Activity activity, List<String> selectedCodes, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CustomerLevelSelectActivity.class)
                .putStringArrayListExtra(EXTRA_SELECTED_CODES, selectedCodes == null ? null : new ArrayList<>(selectedCodes)), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_level_select);
        findViewById(R.id.tv_level_select_back).setOnClickListener(this);
        findViewById(R.id.tv_level_select_confirm).setOnClickListener(this);
        // types is filled once here, and its order fixes the row positions used by both the
        // checking loop and confirm.
        types.addAll(CustomerTypeCache.getInstance().getTypes(false));
        List<String> names = new ArrayList<>();
        for (CustomerType type : types) {
            names.add(type.getName());
        }
        listView = findViewById(R.id.lv_level_select);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> selectedCodes = getIntent().getStringArrayListExtra(EXTRA_SELECTED_CODES);
        for (int i = 0; i < types.size(); i++) {
            // Every row is set explicitly, checked only when its code is in the passed list.
            listView.setItemChecked(i, selectedCodes != null && selectedCodes.contains(types.get(i).getCode()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_level_select_confirm) {
            ArrayList<CustomerType> selected = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < types.size(); i++) {
                // Positions never set report false, so rows that were never touched count as
                // unchecked.
                if (checked.get(i)) {
                    selected.add(types.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selected_customertypes", selected));
        }
        // Reached by both buttons. Without a prior setResult the caller gets RESULT_CANCELED.
        finish();
    }
}
