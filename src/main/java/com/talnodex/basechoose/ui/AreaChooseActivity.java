/*
 * Browses regions level by level and lets the user tick leaf regions. path holds the non-leaf
 * regions entered, and loadChildren asks for the children of the last one. Ticks are kept as full
 * names in checked, copied from the static selection at start and written back to it only on OK,
 * so the selection outlives the screen and the next opening shows it ticked.
 */
package com.talnodex.basechoose.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.basechoose.entity.Area;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择: 从省逐级进入下级地区, 末级地区可多选; 确定后结果(地区全名列表)留在 getSelection() 中,
 * 以 RESULT_OK 返回。setSource 指定地区数据的来源(如客户列表的 "customer1")。
 */
public class AreaChooseActivity extends AreaTreeActivity implements View.OnClickListener {
    /**
     * Static, so one source serves every later opening until set again; null is stored as an empty
     * string.
     */
    private static String source = "";
    private static final List<String> selection = new ArrayList<>();

    private final List<String> checked = new ArrayList<>();
    /**
     * The path depth the list last showed, -1 before any data arrives.
     */
    private int shownDepth = -1;
    private ListView listView;
    private TextView pathText;

    public static void setSource(String sourceKey) {
        source = sourceKey == null ? "" : sourceKey;
    }

    public static void resetSelection() {
        selection.clear();
    }

    public static List<String> getSelection() {
        return new ArrayList<>(selection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_choose);
        findViewById(R.id.tv_area_back).setOnClickListener(this);
        findViewById(R.id.tv_area_ok).setOnClickListener(this);
        pathText = findViewById(R.id.tv_area_path);
        listView = findViewById(R.id.lv_area);
        checked.addAll(selection);
        // A row is ticked only when it is a leaf whose full name is in checked.
        adapter = new ArrayAdapter<Area>(this, android.R.layout.simple_list_item_multiple_choice, areas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                Area area = getItem(position);
                view.setText(area.getName());
                view.setChecked(area.isLeaf() && checked.contains(fullName(area)));
                return view;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Each change of the list records the depth it now shows, including the redraw
                // after a tick.
                shownDepth = path.size();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAreaClick(areas.get(position));
            }
        });
        loadChildren();
    }

    private void onAreaClick(Area area) {
        // While a level is loading, path is deeper than the list shown: after entering a region
        // path.size() is 1 but shownDepth is still 0, so taps on the old rows are ignored.
        if (shownDepth != path.size()) {
            return;
        }
        if (area.isLeaf()) {
            String name = fullName(area);
            if (checked.contains(name)) {
                checked.remove(name);
            } else {
                checked.add(name);
            }
            adapter.notifyDataSetChanged();
        } else {
            path.add(area);
            loadChildren();
        }
    }

    /**
     * Joins the names of path and the leaf with no separator: path A, B and leaf C give "ABC".
     */
    private String fullName(Area leaf) {
        StringBuilder builder = new StringBuilder();
        for (Area area : path) {
            builder.append(area.getName());
        }
        return builder.append(leaf.getName()).toString();
    }

    @Override
    protected void loadChildren() {
        Area parent = path.isEmpty() ? null : path.get(path.size() - 1);
        // A leaf with an empty name makes the header show just the names along path.
        pathText.setText(fullName(new Area(null, "", true)));
        RequestParamBuilder builder = RequestParamBuilder.create().put("source", (Object) source);
        // The top level is requested without a parentCode.
        if (parent != null) {
            builder.put("parentCode", (Object) parent.getCode());
        }
        requestChildren(builder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_area_back) {
            onBackPressed();
        } else if (id == R.id.tv_area_ok) {
            // Only this button writes the selection; leaving by back keeps the previous one.
            selection.clear();
            selection.addAll(checked);
            setResult(RESULT_OK);
            finish();
        }
    }
}
