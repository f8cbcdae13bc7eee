/*
 * Reads the saved filter ranges stored under the usedIn key, lists them with a trailing custom
 * row, and returns the picked range with result code 3000. The custom row opens DataPickerHelper,
 * whose answer comes back through onActivityResult and is returned the same way. Row positions map
 * straight into filters because the names are built in the same order, and the custom row sits at
 * index filters.size(). The static getCodes lets a caller split the returned codes by looking each
 * one up in the department and employee repositories.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.mgm.R;
import com.talnodex.organization.repository.DepartmentRepository;
import com.talnodex.treesift.datapicker.helper.DataPickerHelper;
import com.talnodex.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择筛选范围：列出存下的筛选范围（每个含若干部门和人员代码），末行"自定义"打开人员/部门选择。
 * 选中后以结果码 3000 返回：filterName 为范围名称，filterCode 为其代码，codes 为范围内的代码；
 * getCodes 从中取出部门或人员的代码。
 */
public class SubAgendaFiltersActivity extends UserTrackActivity {
    /**
     * Selects which saved list is read; a missing extra defaults to 1.
     */
    public static final String EXTRA_USED_IN = "PARAM_USEDIN";
    public static final String EXTRA_FILTER_NAME = "filterName";
    public static final String EXTRA_FILTER_CODE = "filterCode";
    public static final String EXTRA_CODES = "codes";
    /**
     * A custom result code rather than RESULT_OK, so callers must compare resultCode against this
     * value to accept the range.
     */
    public static final int RESULT_FILTER = 3000;
    public static final int TYPE_DEPARTMENT = 1;
    public static final int TYPE_EMPLOYEE = 2;
    private static final int REQUEST_CUSTOM_RANGE = 101;

    /**
     * Same order as the visible rows, except the final custom row, which has no entry here.
     */
    private List<AgendaFilter> filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_sub_agenda_filters);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.shaixuanfanwei);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filters = loadFilters(getIntent().getIntExtra(EXTRA_USED_IN, 1));
        List<String> names = new ArrayList<>();
        for (AgendaFilter filter : filters) {
            names.add(filter.getName());
        }
        // The custom row is always last, so its position equals filters.size().
        names.add(getString(R.string.zidingyi));
        ListView listView = (ListView) findViewById(R.id.agenda_filter_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two saved filters, positions 0 and 1 return those filters and position 2
                // opens the picker.
                if (position < filters.size()) {
                    AgendaFilter filter = filters.get(position);
                    finishWithRange(filter.getName(), filter.getCode(), filter.getRange());
                } else {
                    DataPickerHelper.startPick(SubAgendaFiltersActivity.this, null, REQUEST_CUSTOM_RANGE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's RESULT_RANGE with data completes the choice. A cancelled pick leaves
        // this screen open on the list.
        if (requestCode == REQUEST_CUSTOM_RANGE && resultCode == DataPickerHelper.RESULT_RANGE && data != null) {
            // A custom range carries an empty filter code, which separates it from saved filters
            // that have their own codes.
            finishWithRange(getString(R.string.zidingyi), "", DataPickerHelper.getPickedRange(null, data));
        }
    }

    private void finishWithRange(String name, String code, List<String> range) {
        Intent data = new Intent();
        data.putExtra(EXTRA_FILTER_NAME, name);
        data.putExtra(EXTRA_FILTER_CODE, code);
        // The range is copied into a new ArrayList because putStringArrayListExtra takes an
        // ArrayList, while a filter's range is typed as List.
        data.putStringArrayListExtra(EXTRA_CODES, new ArrayList<>(range));
        setResult(RESULT_FILTER, data);
        finish();
    }

    /**
     * 存下的筛选范围：preference 键 "agenda_filters_" + usedIn 下的 [{code,name,isDefault,items:[代码]}]
     */
    public static List<AgendaFilter> loadFilters(int usedIn) {
        List<AgendaFilter> result = new ArrayList<>();
        // A missing or empty preference gives an empty list, so only the custom row is shown.
        String json = PreferenceHelper.getString("agenda_filters_" + usedIn, null);
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                AgendaFilter filter = new AgendaFilter();
                filter.setCode(object.optString("code"));
                filter.setName(object.optString("name"));
                // Each flag is true only when its value reads as the string "1"; a missing key
                // gives "" and so false.
                filter.setDefault("1".equals(object.optString("isDefault")));
                filter.setUndeletable("1".equals(object.optString("undeletable")));
                JSONArray items = object.optJSONArray("items");
                // A missing items array leaves the range empty, and the filter is still listed.
                for (int j = 0; items != null && j < items.length(); j++) {
                    filter.getRange().add(items.getString(j));
                }
                result.add(filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回的范围中部门（TYPE_DEPARTMENT）或人员（TYPE_EMPLOYEE）的代码；既是部门又是人员的代码算作部门
     */
    public static List<String> getCodes(Intent data, int type) {
        List<String> result = new ArrayList<>();
        // Null data or a missing codes extra gives an empty list instead of failing.
        List<String> codes = data == null ? null : data.getStringArrayListExtra(EXTRA_CODES);
        if (codes == null) {
            return result;
        }
        DepartmentRepository departments = DataManagerFactory.createDepartmentRepository();
        EmployeeDao2 employees = DataManagerFactory.createEmployeeRepository();
        for (String code : codes) {
            // The department lookup runs for every code, but the employee lookup runs only for
            // codes that are not departments. Codes found in neither repository are dropped in
            // both modes. Any type other than TYPE_DEPARTMENT takes the employee branch.
            boolean isDepartment = departments.getDepartment(code) != null;
            if (type == TYPE_DEPARTMENT ? isDepartment
                    : !isDepartment && employees.getEmployee(code) != null) {
                result.add(code);
            }
        }
        return result;
    }

    /**
     * 一个筛选范围：名称、代码、是否默认，以及范围内的部门和人员代码
     */
    public static class AgendaFilter {
        private String code;
        private String name;
        private boolean isDefault;
        private boolean undeletable;
        /**
         * Starts as an empty list so loadFilters can add codes directly. setRange replaces the
         * list that getRange returns from then on.
         */
        private List<String> range = new ArrayList<>();

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public List<String> getRange() {
            return range;
        }

        public void setRange(List<String> range) {
            this.range = range;
        }

        public boolean isUndeletable() {
            return undeletable;
        }

        public void setUndeletable(boolean undeletable) {
            this.undeletable = undeletable;
        }
    }
}
