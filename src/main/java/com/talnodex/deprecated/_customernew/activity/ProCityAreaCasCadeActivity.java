/*
 * Walks the inherited area tree one level at a time: each tap appends the tapped Area to the
 * inherited path list and then either requests that area's children or ends. loadChildren shows
 * the chosen names and sends the request with the last code as parentCode. onAreasLoaded copies
 * the returned areas' names into the list, and finishWithResult returns up to three names.
 * shownDepth is set whenever the adapter reports a change, so a tap only counts when the list on
 * screen belongs to the current depth.
 */
package com.talnodex.deprecated._customernew.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.basechoose.entity.Area;
import com.talnodex.basechoose.ui.AreaTreeActivity;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级联动选择：依次选省、市、区县(没有下级时在该级结束)。完成后以 RESULT_OK 返回名称，
 * extra "province"、"city"、"country"(区县)。传入的省市区名称显示为当前选择。
 */
public class ProCityAreaCasCadeActivity extends AreaTreeActivity implements View.OnClickListener {
    public static final String EXTRA_PROVINCE = "province";
    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_DISTRICT = "country";
    /**
     * Selection ends once this many areas are in path, even if the third one has children.
     */
    private static final int LEVELS = 3;

    private final List<String> names = new ArrayList<>();
    private TextView pathText;
    /**
     * Starts at -1 so that no tap is accepted before the first list has been shown.
     */
    private int shownDepth = -1;

    public static void start(Fragment fragment, int requestCode, String province, String city, String district) {
        Intent intent = new Intent(fragment.getActivity(), ProCityAreaCasCadeActivity.class);
        intent.putExtra(EXTRA_PROVINCE, province);
        intent.putExtra(EXTRA_CITY, city);
        intent.putExtra(EXTRA_DISTRICT, district);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_area_choose);
        findViewById(R.id.tv_area_back).setOnClickListener(this);
        // The OK button is hidden, so a result is returned only when a leaf is tapped, the third
        // level is reached or a level has no children.
        findViewById(R.id.tv_area_ok).setVisibility(View.GONE);
        pathText = findViewById(R.id.tv_area_path);
        Intent intent = getIntent();
        StringBuilder current = new StringBuilder();
        // Passed names are joined with no separator and null or empty ones are skipped; for
        // example "A", "B" and null show as "AB".
        for (String name : new String[]{intent.getStringExtra(EXTRA_PROVINCE), intent.getStringExtra(EXTRA_CITY),
                intent.getStringExtra(EXTRA_DISTRICT)}) {
            if (!TextUtils.isEmpty(name)) {
                current.append(name);
            }
        }
        pathText.setText(current);
        ListView listView = findViewById(R.id.lv_area);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Records the path depth that the list now on screen was loaded for.
                shownDepth = path.size();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps after path has grown but before the children list has replaced the
                // old one, so the same level can't be added twice.
                if (shownDepth != path.size()) {
                    return;
                }
                Area area = areas.get(position);
                path.add(area);
                // For example, tapping a province that is not a leaf makes path size 1 and loads
                // its cities; tapping a district makes size 3 and finishes.
                if (area.isLeaf() || path.size() >= LEVELS) {
                    finishWithResult();
                } else {
                    loadChildren();
                }
            }
        });
        loadChildren();
    }

    @Override
    protected void loadChildren() {
        // On the first load path is empty, so the names passed in stay on screen until something
        // is tapped.
        if (!path.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (Area area : path) {
                text.append(area.getName());
            }
            pathText.setText(text);
        }
        RequestParamBuilder builder = RequestParamBuilder.create();
        // With no parentCode the request asks for the top level, the provinces.
        if (!path.isEmpty()) {
            builder.put("parentCode", (Object) path.get(path.size() - 1).getCode());
        }
        requestChildren(builder);
    }

    /**
     * 没有下级时在该级结束
     */
    @Override
    protected void onAreasLoaded() {
        names.clear();
        for (Area area : areas) {
            names.add(area.getName());
        }
        // A level with no children ends the choice there; an empty top-level answer leaves the
        // screen open, because there is nothing to return.
        if (areas.isEmpty() && !path.isEmpty()) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Missing levels are sent as empty strings, not null; for example, a path of two areas
        // gives an empty "country".
        data.putExtra(EXTRA_PROVINCE, path.size() > 0 ? path.get(0).getName() : "");
        data.putExtra(EXTRA_CITY, path.size() > 1 ? path.get(1).getName() : "");
        data.putExtra(EXTRA_DISTRICT, path.size() > 2 ? path.get(2).getName() : "");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_area_back) {
            // Back only closes the screen through onBackPressed; this class itself sets no result
            // on that path.
            onBackPressed();
        }
    }
}
