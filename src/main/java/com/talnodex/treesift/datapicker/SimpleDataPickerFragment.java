/*
 * Shows the locally stored department tree one level at a time so departments and employees can be
 * ticked. onCreateView reads the arguments, seeds the selection from preselected codes and wires
 * the taps. A row with children is pushed onto path and showLevel rebuilds rows from the database.
 * Tapping the path label pops one level. A leaf row or any checkbox goes through toggle, which
 * sends the whole selection to the callback in the order the items were added.
 */
package com.talnodex.treesift.datapicker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.treesift.SelectionCallback;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门人员选择页(嵌在选择页面中): 本地组织架构一级一级地列出部门和人员, 点部门进入下级, 点路径回到上级,
 * 勾选部门或人员; 选中项每次变化都交给 SelectionCallback. 参数同 DataPickerBuilder 的参数.
 */
public class SimpleDataPickerFragment extends Fragment {
    /**
     * Selected items keyed by code, so a code is held at most once; LinkedHashMap keeps tick
     * order, and that order is what the callback receives.
     */
    private final Map<String, MenuItem> selected = new LinkedHashMap<>();
    /**
     * Stack of departments entered; empty means the top level, otherwise the last entry is the
     * level being shown.
     */
    private final List<MenuItem> path = new ArrayList<>();
    /**
     * Items of the level on screen, rebuilt by showLevel and read directly by RowAdapter.
     */
    private final List<MenuItem> rows = new ArrayList<>();
    private SelectionCallback callback;
    private String rootCode;
    private List<Scope2> scopes;
    private boolean multiSelect;
    private TextView pathView;
    private BaseAdapter adapter;

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_data_picker, container, false);
        // Without arguments the defaults apply: multi-select on, no scopes, and the root falls
        // back to the user's enterprise code.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        multiSelect = args.getBoolean("multiSelect", true);
        scopes = (List<Scope2>) args.getSerializable("scopes");
        rootCode = args.getString("rootCode");
        // An empty root code or "-1" means the current user's enterprise.
        if (TextUtils.isEmpty(rootCode) || "-1".equals(rootCode)) {
            rootCode = UserInfo.getUserInfo().getEntCode();
        }
        // Each preselected code is resolved through findItem; codes it cannot resolve are dropped
        // and never reach the callback.
        List<String> selectedCodes = args.getStringArrayList("selectedCodes");
        if (selectedCodes != null) {
            for (String code : selectedCodes) {
                MenuItem item = ListAndSearchDataPickerActivity.findItem(code);
                if (item != null) {
                    selected.put(code, item);
                }
            }
        }
        pathView = (TextView) view.findViewById(R.id.tv_picker_path);
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes up one level; at the top level a tap does nothing.
                if (!path.isEmpty()) {
                    path.remove(path.size() - 1);
                    showLevel();
                }
            }
        });
        ListView list = (ListView) view.findViewById(R.id.lv_picker);
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MenuItem item = rows.get(position);
                // Rows with children navigate instead of toggling; such a department can still be
                // ticked through its checkbox.
                if (item.isHasChild()) {
                    path.add(item);
                    showLevel();
                } else {
                    toggle(item);
                }
            }
        });
        // The initial report lets the caller see preselected items before any tap, so setCallback
        // must run before the view is created or this report is lost.
        showLevel();
        notifySelection();
        return view;
    }

    /**
     * 当前层级的部门和在职人员; 顶层为数据范围内的部门, 没有时为企业的一级部门
     */
    private void showLevel() {
        rows.clear();
        // Top level lists the scope departments; null scopes and codes not found in the local
        // department table are skipped.
        if (path.isEmpty()) {
            if (scopes != null) {
                for (Scope2 scope : scopes) {
                    Department department = scope == null ? null : ListAndSearchDataPickerActivity.departmentDao().load(scope.getDeptCode());
                    if (department != null) {
                        rows.add(ListAndSearchDataPickerActivity.toItem(department));
                    }
                }
            }
            // Without usable scopes the root's children are listed, and for the enterprise root
            // also the departments and employees stored under an empty parent code.
            if (rows.isEmpty()) {
                addChildren(rootCode);
                if (rootCode.equals(UserInfo.getUserInfo().getEntCode())) {
                    addChildren("");
                }
            }
        } else {
            addChildren(path.get(path.size() - 1).getCode());
        }
        // Builds the breadcrumb, e.g. path [Sales, East] gives "Sales > East"; an empty path gives
        // empty text.
        StringBuilder text = new StringBuilder();
        for (MenuItem item : path) {
            text.append(text.length() > 0 ? " > " : "").append(item.getName());
        }
        pathView.setText(text.toString());
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends departments under parentCode ordered by Sort, then the active employees whose
     * department is parentCode, so departments come first.
     */
    private void addChildren(String parentCode) {
        for (Department department : ListAndSearchDataPickerActivity.departmentDao().queryBuilder()
                .where(DepartmentDao.Properties.ParentCode.eq(parentCode)).orderAsc(DepartmentDao.Properties.Sort).list()) {
            rows.add(ListAndSearchDataPickerActivity.toItem(department));
        }
        for (Employee employee : ListAndSearchDataPickerActivity.employeeDao().queryBuilder()
                .where(EmployeeDao.Properties.DeptCode.eq(parentCode)).list()) {
            if (employee.isActive()) {
                rows.add(ListAndSearchDataPickerActivity.toItem(employee));
            }
        }
    }

    private void toggle(MenuItem item) {
        // remove returns null only when the code was not selected, so one tap either deselects or
        // selects; in single-select mode the map is cleared first, e.g. with X selected, tapping Y
        // leaves {Y} and tapping Y again leaves {}.
        if (selected.remove(item.getCode()) == null) {
            if (!multiSelect) {
                selected.clear();
            }
            selected.put(item.getCode(), item);
        }
        // Refreshes the checkboxes and reports the new selection.
        adapter.notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (callback != null) {
            // Hands over a new list built from the map's values, in selection order.
            callback.onEmployeesSelected(new ArrayList<>(selected.values()));
        }
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the checkbox listener is reassigned on every bind so it toggles
            // the item now at this position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_picker, parent, false);
            final MenuItem item = rows.get(position);
            ((TextView) view.findViewById(R.id.item_picker_name)).setText(item.getName());
            CheckBox check = (CheckBox) view.findViewById(R.id.item_picker_check);
            // The checked state comes from the selected map, not from the CheckBox's own state.
            check.setChecked(selected.containsKey(item.getCode()));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            });
            return view;
        }
    }
}
