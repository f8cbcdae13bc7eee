/*
 * Shows an edit row for each customer field that a visit template marks as editable and, on
 * confirm, writes the trimmed inputs back into the customer it was started with. The caller passes
 * the customer and the column list through start. onCreate builds one row per column whose
 * isUpdate is true and keeps each column and its input at the same index in two parallel lists,
 * which onClick walks. Name and address map to the customer's own fields; every other code is read
 * from and written into the customer's configuration JSON.
 */
package com.talnodex.customer.page.template_set;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerUpdateColumn;
import com.talnodex.mgm.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访时按拜访模板的设置修改客户资料：只列出可修改的字段("name"、"address" 或模板自定义字段，
 * 自定义字段的值在 configurationJSON 中)。确定后以 RESULT_OK 返回修改后的客户，结果为 "paramCustomer"。
 */
public class CustomerUpdateByConfigActivity extends UserTrackActivity implements View.OnClickListener {
    public static final String EXTRA_CUSTOMER = "paramCustomer";
    private static final String EXTRA_COLUMNS = "paramColumn";
    private static final String EXTRA_VISIT_TEMPLATE_ID = "visitTemplateId";

    private CustomerDetail customer;
    /**
     * editable and inputs grow together, one entry per shown row, so index i in both lists names
     * the same field; onClick depends on this pairing.
     */
    private final List<CustomerUpdateColumn> editable = new ArrayList<>();
    private final List<EditText> inputs = new ArrayList<>();

    /**
     * Starts the screen for a result from a fragment; the caller gets the edited customer under
     * EXTRA_CUSTOMER only when OK is tapped.
     */
    public static void start(Fragment fragment, CustomerDetail customer, ArrayList<CustomerUpdateColumn> columns,
                             String visitTemplateId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CustomerUpdateByConfigActivity.class);
        intent.putExtra(EXTRA_CUSTOMER, customer);
        intent.putParcelableArrayListExtra(EXTRA_COLUMNS, columns);
        intent.putExtra(EXTRA_VISIT_TEMPLATE_ID, visitTemplateId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports that creation should stop, no layout or listeners are set
        // up.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_update_by_config);
        findViewById(R.id.tv_update_back).setOnClickListener(this);
        findViewById(R.id.tv_update_ok).setOnClickListener(this);
        customer = getIntent().getParcelableExtra(EXTRA_CUSTOMER);
        // A missing customer is replaced by an empty one, so the getters and setters used below
        // and in onClick have an object to work on.
        if (customer == null) {
            customer = new CustomerDetail();
        }
        ArrayList<CustomerUpdateColumn> columns = getIntent().getParcelableArrayListExtra(EXTRA_COLUMNS);
        JSONObject values = configuration();
        LinearLayout container = findViewById(R.id.ll_update_fields);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With no column list the screen shows no rows, and OK returns the customer with only its
        // configuration JSON re-serialized.
        if (columns != null) {
            for (CustomerUpdateColumn column : columns) {
                // Columns not marked editable get no row and are not added to the parallel lists,
                // so their values stay untouched.
                if (!column.isUpdate()) {
                    continue;
                }
                View row = inflater.inflate(R.layout.item_customer_update_field, container, false);
                ((TextView) row.findViewById(R.id.tv_field_name)).setText(column.getName());
                EditText input = row.findViewById(R.id.et_field_value);
                if ("name".equals(column.getCode())) {
                    input.setText(customer.getName());
                } else if ("address".equals(column.getCode())) {
                    input.setText(customer.getAddress());
                } else {
                    // Custom fields take their value from the configuration JSON; optString yields
                    // an empty string when the code is absent, so the row starts blank.
                    input.setText(values.optString(column.getCode()));
                }
                editable.add(column);
                inputs.add(input);
                container.addView(row);
            }
        }
    }

    /**
     * Parses the customer's configuration text on each call and returns a fresh object. Empty
     * text, or text that fails to parse, yields an empty object, so callers never receive null.
     */
    private JSONObject configuration() {
        String json = customer.getConfigurationJSON();
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_update_back) {
            finish();
        } else if (id == R.id.tv_update_ok) {
            // The configuration is parsed again rather than built from scratch, so keys of columns
            // not shown here are kept. For example, {"a":"1","b":"2"} with only "a" edited to " 3
            // " becomes {"a":"3","b":"2"}. If the stored text does not parse, the result holds
            // only the custom fields edited here.
            JSONObject values = configuration();
            for (int i = 0; i < editable.size(); i++) {
                String code = editable.get(i).getCode();
                // Input is trimmed, so a field of only spaces is saved as an empty string.
                String value = inputs.get(i).getText().toString().trim();
                if ("name".equals(code)) {
                    customer.setName(value);
                } else if ("address".equals(code)) {
                    customer.setAddress(value);
                } else {
                    try {
                        values.put(code, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Written even when no custom field changed, so the customer always leaves with the
            // re-serialized configuration.
            customer.setConfigurationJSON(values.toString());
            Intent data = new Intent();
            data.putExtra(EXTRA_CUSTOMER, customer);
            // Only this path sets RESULT_OK; the back button finishes without a result, which the
            // caller receives as a cancel.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
