/*
 * Shows a template's fields as a checkable list and returns the checked ones to a calling
 * fragment. The start method packs the template code, the type and the already chosen field codes
 * into the intent. onCreate reads the type and codes, and the inherited list setup then drives
 * load, nameOf and isChecked. On confirm, onClick turns the list's checked positions back into
 * items and returns them with the type echoed back, so the caller can tell which template the
 * fields belong to.
 */
package com.talnodex.customer.column.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.talnodex.activity.CheckListActivity;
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
public class ChooseCustomerColumnActivity extends CheckListActivity<CommoditySettingOption> implements View.OnClickListener {
    public static final String KEY_RESULT = "key_result_receivers";
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SELECTED = "selected_codes";

    /**
     * Null when the caller passed no codes; isChecked then treats every item as unchecked.
     */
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
        setUpCheckList(R.id.lv_column);
        loadInBackground();
    }

    @Override
    protected void load(DataCallback<List<CommoditySettingOption>> callback) {
        // The template code is read from the intent on every load, so a reload asks for the same
        // template's fields.
        CustomerRepository.getInstance().loadItems(getIntent().getStringExtra(EXTRA_CODE), callback);
    }

    @Override
    protected String nameOf(CommoditySettingOption item) {
        return item.getDesc();
    }

    @Override
    protected boolean isChecked(CommoditySettingOption item) {
        // Matching is by field code, so every loaded item whose code is in the list starts
        // checked, duplicates with the same code included.
        return selectedCodes != null && selectedCodes.contains(item.getCode());
    }

    @Override
    protected void onLoadFailure(String message) {
        // An empty or null message falls back to the generic network error text.
        ToastUtils.showText(this, TextUtils.isEmpty(message) ? getString(R.string.net_error) : message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_column_back) {
            // No result is set on this path, so the caller receives Android's default
            // RESULT_CANCELED.
            finish();
        } else if (id == R.id.tv_column_ok) {
            ArrayList<CustomerColumnInfo> result = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // Walks the loaded items in list order, so the result follows list order rather than
            // tap order; positions missing from the sparse array read as false. Example: items [A,
            // B, C] with positions 0 and 2 checked give [A, C]. An empty selection still returns
            // RESULT_OK with an empty list.
            for (int i = 0; i < items.size(); i++) {
                if (checked.get(i)) {
                    CommoditySettingOption column = items.get(i);
                    result.add(new CustomerColumnInfo(column.getCode(), column.getDesc(), column.getType()));
                }
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(KEY_RESULT, result);
            // Echoes the caller's type under the same "type" key, so one result handler can serve
            // both template kinds.
            data.putExtra(EXTRA_TYPE, type);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
