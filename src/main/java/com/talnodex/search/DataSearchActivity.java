/*
 * Filters the colleague list on every edit of the search box and returns the tapped match to the
 * caller. search rebuilds two parallel lists, the matches field and the adapter's names, so a list
 * position maps straight back to an Employee. The item click reads that position and finishes with
 * a one-element result list. Back finishes without calling setResult, so the caller gets the
 * default canceled result.
 */
package com.talnodex.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.search.entity.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端搜索: 按姓名在通讯录同事中查找, 点选一人后以 RESULT_OK 返回,
 * "ORG_TREE_SIFT_PARAMS_RESULT" 为选中的 SearchResult 列表。
 */
public class DataSearchActivity extends UserTrackActivity {
    /**
     * Employees shown in the list, kept in the same order as the adapter's names, so index i here
     * is row i on screen.
     */
    private final List<Employee> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    /**
     * The fragment starts the activity, so the result comes back to the fragment's
     * onActivityResult with requestCode.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), DataSearchActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.sousuo);
        // The shared list layout's confirm button is hidden because a selection is made by tapping
        // a row.
        findViewById(R.id.tv_biz_ok).setVisibility(View.GONE);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_biz_empty);
        ListView listView = findViewById(R.id.lv_biz_list);
        // The adapter starts with its own empty list, and search fills it by add, so it holds only
        // names.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes matches, which stays in step with the adapter because search
                // clears and fills both together.
                Employee employee = matches.get(position);
                ArrayList<SearchResult> results = new ArrayList<>();
                results.add(new SearchResult(employee.getCode(), employee.getName()));
                Intent data = new Intent();
                // The extra is always a list of exactly one SearchResult holding the employee's
                // code and name. SearchResult is Serializable, so the list can go in the Intent.
                data.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", results);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        EditText searchView = findViewById(R.id.et_biz_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a box holding only spaces counts as empty and clears the
                // list.
                search(s.toString().trim());
            }
        });
    }

    /**
     * Results are rebuilt from scratch on each call. Both lists are cleared first, then each
     * colleague whose name contains keyword as a case-sensitive substring is added. For example,
     * "an" matches any name with "an" anywhere in it. Colleagues with a null name are skipped, and
     * an empty keyword leaves the list empty.
     */
    private void search(String keyword) {
        matches.clear();
        adapter.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (Employee employee : EmployeeManager.getInstance().getColleagues()) {
                if (employee.getName() != null && employee.getName().contains(keyword)) {
                    matches.add(employee);
                    adapter.add(employee.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty hint appears only when something was typed and nothing matched. With an empty
        // box, the list is empty and the hint is hidden.
        emptyView.setVisibility(!TextUtils.isEmpty(keyword) && matches.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
