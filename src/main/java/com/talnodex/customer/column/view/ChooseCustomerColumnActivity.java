package com.talnodex.customer.column.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.column.entity.CustomerColumnInfo;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择模板字段(多选)：列出模板 code 的字段，预先勾选传入的字段编码；确定后以 RESULT_OK 返回，
 * 结果为 "key_result_receivers"(ArrayList&lt;CustomerColumnInfo&gt;)。type 为 "1" 时是客户模板，"2" 为其它模板。
 */
public class ChooseCustomerColumnActivity extends UserTrackActivity implements View.OnClickListener {
    public static final String KEY_RESULT = "key_result_receivers";
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SELECTED = "selected_codes";

    private final List<CommoditySettingOption> columns = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private ArrayList<String> selectedCodes;
    private String type;

    public static void start(Fragment fragment, String code, String type, ArrayList<String> selectedCodes, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ChooseCustomerColumnActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putStringArrayListExtra(EXTRA_SELECTED, selectedCodes);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_choose_customer_column);
        findViewById(R.id.tv_column_back).setOnClickListener(this);
        findViewById(R.id.tv_column_ok).setOnClickListener(this);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        selectedCodes = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        listView = findViewById(R.id.lv_column);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView.setAdapter(adapter);
        final String code = getIntent().getStringExtra(EXTRA_CODE);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                CustomerRepository.getInstance().loadItems(code, new DataCallback<List<CommoditySettingOption>>() {
                    @Override
                    public void onSuccess(final List<CommoditySettingOption> value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(value);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showText(ChooseCustomerColumnActivity.this,
                                        TextUtils.isEmpty(message) ? getString(R.string.net_error) : message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void show(List<CommoditySettingOption> value) {
        if (isFinishing()) {
            return;
        }
        columns.clear();
        names.clear();
        if (value != null) {
            columns.addAll(value);
        }
        for (CommoditySettingOption column : columns) {
            names.add(column.getDesc());
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < columns.size(); i++) {
            listView.setItemChecked(i, selectedCodes != null && selectedCodes.contains(columns.get(i).getCode()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_column_back) {
            finish();
        } else if (id == R.id.tv_column_ok) {
            ArrayList<CustomerColumnInfo> result = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < columns.size(); i++) {
                if (checked.get(i)) {
                    CommoditySettingOption column = columns.get(i);
                    result.add(new CustomerColumnInfo(column.getCode(), column.getDesc(), column.getType()));
                }
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(KEY_RESULT, result);
            data.putExtra(EXTRA_TYPE, type);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
