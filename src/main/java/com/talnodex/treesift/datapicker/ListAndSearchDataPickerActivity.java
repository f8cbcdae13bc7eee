/*
 * Reads its options from the launching Intent, rebuilds the preselected items from local data,
 * then shows one level at a time. rows holds what the list shows, path holds the departments
 * opened so far, and selected holds the chosen items keyed by code in pick order. Tapping a
 * department row opens it, tapping any other row or a checkbox toggles that item, and back climbs
 * one level. On confirm, the selection becomes several result extras and is stored in
 * DataPickerHelper and SelectionCache before the page finishes.
 */
package com.talnodex.treesift.datapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.authority.AuthorityUtils;
import com.google.gson.Gson;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.treesift.datapicker.cache.SelectionCache;
import com.talnodex.treesift.datapicker.helper.DataPickerHelper;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从本地组织架构（部门、员工）中选择。点击部门进入下级，勾选要选的项，确定后返回。
 * 选部门（type 1、selectType "1"、checkMode "1"）时部门可勾选，否则勾选员工；有数据范围时只列出范围内的部门。
 */
public class ListAndSearchDataPickerActivity extends Activity {
    public static final String EXTRA_RESULT_CODE = "picker_result_code";
    public static final String EXTRA_ORG_NODES = "ORG_TREE_SIFT_PARAMS_RESULT";
    public static final String EXTRA_MENU_ITEMS = "result_data";
    /** 选中的 OrgNode 列表的 json {"data":[...]}，页面选人(biz.contact.choose)读取 */
    public static final String EXTRA_RESULT_JSON = "result";

    /**
     * Keyed by code, this LinkedHashMap keeps pick order and holds each code only once.
     */
    private final Map<String, MenuItem> selected = new LinkedHashMap<>();
    /**
     * Stack of opened departments; its last entry is the level shown, and an empty stack means the
     * top level.
     */
    private final List<MenuItem> path = new ArrayList<>();
    /**
     * Shared with RowAdapter, which reads it directly, so change it only before a
     * notifyDataSetChanged.
     */
    private final List<MenuItem> rows = new ArrayList<>();

    private boolean multiSelect;
    private boolean pickDepartments;
    private int maxCount;
    private String rootCode;
    private List<String> excludedCodes;
    private List<Scope2> scopes;
    private int resultCode;
    /** 删除跟进人(dataType 32)时要从中选的人: uid, 逗号分隔 */
    private String delMembers;

    private TextView pathView;
    private RowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_picker);
        Intent intent = getIntent();
        // 不指明时可多选（要单选的调用方写明 setMultiSelect(false)）
        multiSelect = intent.getBooleanExtra("multiSelect", true);
        // dataType 1 also turns department picking on, besides the three values named in the class
        // comment.
        pickDepartments = intent.getIntExtra("type", 0) == 1 || "1".equals(intent.getStringExtra("selectType"))
                || "1".equals(intent.getStringExtra("checkMode")) || intent.getIntExtra("dataType", 0) == 1;
        maxCount = intent.getIntExtra("maxCount", 0);
        resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, RESULT_OK);
        excludedCodes = intent.getStringArrayListExtra("excludedCodes");
        // Unchecked cast of the Serializable extra; it is null when the launcher set no scopes.
        scopes = (List<Scope2>) intent.getSerializableExtra("scopes");
        rootCode = intent.getStringExtra("rootCode");
        delMembers = intent.getStringExtra("delMembers");
        // With no root, or "-1", the page starts at the user's enterprise code, and showLevel then
        // also adds the enterprise's top departments.
        if (TextUtils.isEmpty(rootCode) || "-1".equals(rootCode)) {
            rootCode = UserInfo.getUserInfo().getEntCode();
        }
        List<String> selectedCodes = intent.getStringArrayListExtra("selectedCodes");
        if (selectedCodes != null) {
            // Each preselected code is looked up as a department first, then as an employee, and
            // codes found in neither are dropped. maxCount and exclusions are not applied to
            // these.
            for (String code : selectedCodes) {
                MenuItem item = findItem(code);
                if (item != null) {
                    selected.put(code, item);
                }
            }
        }

        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.picker_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.qingxuanze) : title);
        pathView = (TextView) findViewById(R.id.picker_path);
        findViewById(R.id.picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        EditText searchView = (EditText) findViewById(R.id.picker_search);
        // Search is shown by default except when a delMembers list is given; an explicit
        // showSearch extra overrides both cases.
        searchView.setVisibility(intent.getBooleanExtra("showSearch", delMembers == null) ? View.VISIBLE : View.GONE);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the current level. Any other text replaces rows with
                // matches from all local data, not only the current level.
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    showLevel();
                } else {
                    search(keyword);
                }
            }
        });

        ListView listView = (ListView) findViewById(R.id.picker_list);
        adapter = new RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with children are departments, and a tap opens one by pushing it on path,
                // so picking a department needs its checkbox.
                MenuItem item = rows.get(position);
                if (item.isHasChild()) {
                    path.add(item);
                    showLevel();
                } else {
                    toggle(item);
                }
            }
        });
        showLevel();
    }

    static DepartmentDao departmentDao() {
        return DaoManager.getInstance().getDepartmentDao();
    }

    static EmployeeDao employeeDao() {
        return DaoManager.getInstance().getEmployeeDao();
    }

    /**
     * Department codes are tried before employee codes, so a code used by both resolves to the
     * department.
     */
    static MenuItem findItem(String code) {
        Department department = departmentDao().load(code);
        if (department != null) {
            return toItem(department);
        }
        Employee employee = employeeDao().load(code);
        return employee != null ? toItem(employee) : null;
    }

    static MenuItem toItem(Department department) {
        MenuItem item = new MenuItem(false, department.getName(), department.getCode());
        item.setParentCode(department.getParentCode());
        // hasChild marks a department row, not whether it has subdepartments, so an empty
        // department still opens on tap.
        item.setHasChild(true);
        return item;
    }

    static MenuItem toItem(Employee employee) {
        MenuItem item = new MenuItem(false, employee.getName(), employee.getCode());
        item.setParentCode(employee.getDeptCode());
        item.setHasChild(false);
        return item;
    }

    private boolean isExcluded(String code) {
        return excludedCodes != null && excludedCodes.contains(code);
    }

    /**
     * 当前层级：顶层有数据范围时为范围内的部门
     */
    private void showLevel() {
        rows.clear();
        // With delMembers, only those employees are listed, found by uid; unknown uids are
        // skipped, and the level fallback below never runs.
        if (delMembers != null) {
            for (String uid : delMembers.split(",")) {
                Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.UID, uid);
                if (employee != null) {
                    rows.add(toItem(employee));
                }
            }
        } else if (path.isEmpty() && scopes != null && !scopes.isEmpty()) {
            for (Scope2 scope : scopes) {
                Department department = scope == null ? null : departmentDao().load(scope.getDeptCode());
                // A scope whose code is not a department in the local table, or is excluded, adds
                // no row.
                if (department != null && !isExcluded(department.getCode()) && !rows.contains(toItem(department))) {
                    rows.add(toItem(department));
                }
            }
        }
        // 范围为整个企业时（企业代码不是部门）同样从企业的顶层部门开始，顶层部门没有上级部门代码
        if (rows.isEmpty() && delMembers == null) {
            // The top level uses rootCode, and deeper levels use the code of the last opened
            // department. This is also reached at the top level when every scope department was
            // missing or excluded, which falls back to the whole root.
            String parentCode = path.isEmpty() ? rootCode : path.get(path.size() - 1).getCode();
            addLevel(parentCode);
            if (path.isEmpty() && parentCode.equals(UserInfo.getUserInfo().getEntCode())) {
                // Example: if rootCode equals the enterprise code E, addLevel(E) lists departments
                // whose parent is E, and addLevel("") adds those stored with an empty parent code.
                addLevel("");
            }
        }
        StringBuilder sb = new StringBuilder();
        for (MenuItem item : path) {
            // Joins the names of the opened departments with " > ", as in Sales > East; the text
            // is empty at the top level.
            sb.append(sb.length() > 0 ? " > " : "").append(item.getName());
        }
        pathView.setText(sb.toString());
        adapter.notifyDataSetChanged();
    }

    private void addLevel(String parentCode) {
        // Lists departments first, in Sort order, then the active employees of that department in
        // query order, dropping excluded codes from both. Scopes are not checked below the top
        // level.
        for (Department department : departmentDao().queryBuilder()
                .where(DepartmentDao.Properties.ParentCode.eq(parentCode))
                .orderAsc(DepartmentDao.Properties.Sort).list()) {
            if (!isExcluded(department.getCode())) {
                rows.add(toItem(department));
            }
        }
        for (Employee employee : employeeDao().queryBuilder()
                .where(EmployeeDao.Properties.DeptCode.eq(parentCode)).list()) {
            if (employee.isActive() && !isExcluded(employee.getCode())) {
                rows.add(toItem(employee));
            }
        }
    }

    private void search(String keyword) {
        rows.clear();
        // Search looks only at the selectable kind: department names when picking departments,
        // otherwise active employee names. LIKE with % on both sides matches anywhere in the name,
        // and a % or _ the user types acts as a wildcard.
        if (pickDepartments) {
            for (Department department : departmentDao().queryBuilder()
                    .where(DepartmentDao.Properties.Name.like("%" + keyword + "%")).list()) {
                if (!isExcluded(department.getCode()) && inScopes(department.getCode())) {
                    rows.add(toItem(department));
                }
            }
        } else {
            for (Employee employee : employeeDao().queryBuilder()
                    .where(EmployeeDao.Properties.Name.like("%" + keyword + "%")).list()) {
                if (employee.isActive() && !isExcluded(employee.getCode()) && inScopes(employee.getCode())) {
                    rows.add(toItem(employee));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * No scopes means everything passes. Unlike the level view, search applies the scopes to every
     * result.
     */
    private boolean inScopes(String code) {
        return scopes == null || scopes.isEmpty() || AuthorityUtils.isInScopes(code, scopes);
    }

    private boolean isSelectable(MenuItem item) {
        // Departments are selectable only when picking departments and employees only otherwise,
        // so the list never offers both kinds.
        return item.isHasChild() == pickDepartments;
    }

    private void toggle(MenuItem item) {
        if (!isSelectable(item)) {
            return;
        }
        // A second tap on a chosen item removes it. This also works in single-select mode, so the
        // only pick can be cleared.
        if (selected.containsKey(item.getCode())) {
            selected.remove(item.getCode());
        } else {
            if (!multiSelect) {
                // In single select, a new pick replaces the previous one instead of being refused.
                selected.clear();
            } else if (maxCount > 0 && selected.size() >= maxCount) {
                // Redraws even when refusing a pick, so a checkbox the user just clicked goes back
                // to unchecked.
                adapter.notifyDataSetChanged();
                return;
            }
            selected.put(item.getCode(), item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one level; only at the top level does it leave the page, without
        // calling setResult.
        if (!path.isEmpty()) {
            path.remove(path.size() - 1);
            showLevel();
        } else {
            super.onBackPressed();
        }
    }

    private void finishWithResult() {
        ArrayList<OrgNode> nodes = new ArrayList<>();
        ArrayList<MenuItem> items = new ArrayList<>();
        for (MenuItem item : selected.values()) {
            OrgNode node = new OrgNode();
            node.setCode(item.getCode());
            node.setName(item.getName());
            node.setIsEmployee(item.isHasChild() ? "0" : "1");
            nodes.add(node);
            // Marks the MenuItem objects themselves, so the same instances held in selected change
            // too.
            item.setHasChecked(true);
            items.add(item);
        }
        DataPickerHelper.setSelectedMenuItems(items);
        // Expands the picked departments into their employees; the same list feeds the login id
        // extra below.
        List<MenuItem> employees = employeesOf(items);
        SelectionCache.put(items, employees);
        Intent data = new Intent();
        // 跟进人页(CustomerRefEmployeeActivity)读取: 选中人员的登录账号(逗号分隔), 以及是否为删除
        List<String> loginIds = new ArrayList<>();
        for (MenuItem employee : employees) {
            loginIds.add(employeeDao().load(employee.getCode()).getLoginId());
        }
        // Login ids are joined with commas in employee order, so a and b give "a,b", and no
        // employees give an empty string.
        data.putExtra("members", TextUtils.join(",", loginIds));
        data.putExtra("delete", getIntent().getBooleanExtra("delete", false));
        data.putExtra(EXTRA_ORG_NODES, nodes);
        data.putExtra(EXTRA_MENU_ITEMS, items);
        data.putExtra(EXTRA_RESULT_JSON, new Gson().toJson(Collections.singletonMap("data", nodes)));
        // Replies with the launcher's result code, so callers of start receive their own code
        // instead of RESULT_OK.
        setResult(resultCode, data);
        finish();
    }

    /**
     * 选中的人员, 以及选中部门(含下级部门)中的在职人员, 不重复
     */
    private List<MenuItem> employeesOf(List<MenuItem> items) {
        Map<String, MenuItem> employees = new LinkedHashMap<>();
        List<String> departments = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.isHasChild()) {
                departments.add(item.getCode());
            } else {
                employees.put(item.getCode(), item);
            }
        }
        // departments grows while it is walked, so the index loop covers subdepartments breadth
        // first. The contains check keeps any code from being queued twice, which also stops a
        // cycle in the parent chain.
        for (int i = 0; i < departments.size(); i++) {
            String code = departments.get(i);
            for (Department child : departmentDao().queryBuilder().where(DepartmentDao.Properties.ParentCode.eq(code)).list()) {
                if (!departments.contains(child.getCode())) {
                    departments.add(child.getCode());
                }
            }
            for (Employee employee : employeeDao().queryBuilder().where(EmployeeDao.Properties.DeptCode.eq(code)).list()) {
                // Employees already picked keep their original MenuItem; only new active ones are
                // added, in the order they are found.
                if (employee.isActive() && !employees.containsKey(employee.getCode())) {
                    employees.put(employee.getCode(), toItem(employee));
                }
            }
        }
        return new ArrayList<>(employees.values());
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
            // Reuses the recycled row; every field is set again below, so nothing from the
            // previous item remains.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_data_picker, parent, false);
            final MenuItem item = rows.get(position);
            ((TextView) view.findViewById(R.id.item_picker_name)).setText(item.getName());
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_picker_check);
            // INVISIBLE rather than GONE keeps the checkbox's space, so names line up across both
            // row kinds.
            checkBox.setVisibility(isSelectable(item) ? View.VISIBLE : View.INVISIBLE);
            checkBox.setChecked(selected.containsKey(item.getCode()));
            // A new listener on each bind captures this row's item; clicking the box toggles even
            // a department row without opening it.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            });
            return view;
        }
    }
}
