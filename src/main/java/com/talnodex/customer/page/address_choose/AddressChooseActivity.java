/*
 * Extends AreaTreeActivity and uses its path (the areas entered so far), its areas list, its
 * adapter and requestChildren. Each time the path changes, loadChildren redraws the breadcrumb and
 * requests the children of the last path entry, or of rootCode at the top. Tapping a non-leaf row
 * pushes that row onto path and loads its children; tapping a leaf row or a checkbox calls toggle,
 * which maintains the selected map keyed by code. In single mode the first selection finishes the
 * activity; in multiple mode the OK button finishes it. Addresses built here are kept in the
 * static KNOWN map, and a passed-in address whose code is found there is replaced by that copy.
 */
package com.talnodex.customer.page.address_choose;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.basechoose.entity.Area;
import com.talnodex.basechoose.ui.AreaTreeActivity;
import com.talnodex.data.CacheManager;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择：从顶级逐级进入下级，点名称进入下级，点勾选框选中该级地址(可选省/市/区县任一级)，
 * 选中一级会去掉与其互为上下级的已选项。确定后结果(List&lt;Address&gt;)放在 CacheManager 的
 * "address_choose_result" 中，以 RESULT_OK 返回。
 */
public class AddressChooseActivity extends AreaTreeActivity implements View.OnClickListener {
    public static final String RESULT_KEY = "address_choose_result";
    private static final String EXTRA_ROOT_CODE = "root_code";
    private static final String EXTRA_MULTIPLE = "multiple";
    private static final String EXTRA_SELECT_PARENT = "select_parent";
    private static final String EXTRA_SELECTED = "selected";

    // 本进程中见过的地址，优先用于还原传入的已选地址
    private static final Map<String, Address> KNOWN = new HashMap<>();

    /**
     * Keyed by code, so each code appears at most once. Insertion order is kept, so the result
     * lists restored items first and then new picks in the order they were made.
     */
    private final LinkedHashMap<String, Address> selected = new LinkedHashMap<>();
    private String rootCode;
    private boolean multiple;
    private boolean selectParent;
    private TextView pathText;
    /**
     * Holds the path depth at the last adapter change. Row clicks count only when it equals
     * path.size(). It starts at -1 and changes each time the adapter reports new data.
     */
    private int shownDepth = -1;

    public static void start(Activity activity, int requestCode, String rootCode, ArrayList<Address> selectedItems) {
        // Opens in multiple mode, with parent levels selectable.
        startForResult(activity, requestCode, rootCode, true, true, selectedItems);
    }

    public static void startForResult(Activity activity, int requestCode, String rootCode, boolean multiple,
                                      boolean selectParent, ArrayList<Address> selectedItems) {
        Intent intent = new Intent(activity, AddressChooseActivity.class);
        intent.putExtra(EXTRA_ROOT_CODE, rootCode);
        intent.putExtra(EXTRA_MULTIPLE, multiple);
        intent.putExtra(EXTRA_SELECT_PARENT, selectParent);
        intent.putExtra(EXTRA_SELECTED, selectedItems);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before the layout and views are set up when the base class says not to continue.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_address_choose);
        Intent intent = getIntent();
        rootCode = intent.getStringExtra(EXTRA_ROOT_CODE);
        // Both options default to true when the extra is missing.
        multiple = intent.getBooleanExtra(EXTRA_MULTIPLE, true);
        selectParent = intent.getBooleanExtra(EXTRA_SELECT_PARENT, true);
        // Null when no selection was passed; nothing is preselected in that case.
        ArrayList<Address> items = (ArrayList<Address>) intent.getSerializableExtra(EXTRA_SELECTED);
        if (items != null) {
            for (Address item : items) {
                // An Address built earlier in this process for the same code takes the place of
                // the incoming one.
                Address known = KNOWN.get(item.getCode());
                selected.put(item.getCode(), known != null ? known : item);
            }
        }
        findViewById(R.id.tv_address_back).setOnClickListener(this);
        findViewById(R.id.tv_address_ok).setOnClickListener(this);
        pathText = findViewById(R.id.tv_address_path);
        ListView listView = findViewById(R.id.lv_address);
        adapter = new ArrayAdapter<Area>(this, R.layout.item_address_choose, R.id.tv_address_name, areas) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                final Area area = getItem(position);
                ((TextView) view.findViewById(R.id.tv_address_name)).setText(area.getName());
                CheckBox checkBox = view.findViewById(R.id.cb_address);
                // Removes any listener left from a reused row before setChecked, so setting the
                // state does not run old code. The checked state comes from the selected map, not
                // from the Area.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(selected.containsKey(area.getCode()));
                // Non-leaf rows show a checkbox only when selectParent is true; leaf rows always
                // show one.
                checkBox.setVisibility(area.isLeaf() || selectParent ? View.VISIBLE : View.GONE);
                // Uses a click listener rather than a checked-change listener, so only a user tap
                // calls toggle.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(area);
                    }
                });
                return view;
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shownDepth = path.size();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a row is pushed onto path, the depths differ, so further taps are ignored
                // until the adapter next reports a change.
                if (shownDepth != path.size()) {
                    return;
                }
                Area area = areas.get(position);
                // Tapping a non-leaf row always enters it, even when selectParent is true;
                // selecting a parent needs its checkbox.
                if (area.isLeaf()) {
                    toggle(area);
                } else {
                    path.add(area);
                    loadChildren();
                }
            }
        });
        loadChildren();
    }

    /**
     * parentCodes are taken from the current path. With path [p1, c1], choosing area d1 gives
     * parentCodes ["p1", "c1"].
     */
    private Address toAddress(Area area) {
        List<String> parentCodes = new ArrayList<>();
        for (Area item : path) {
            parentCodes.add(item.getCode());
        }
        Address address = new Address(area.getCode(), area.getName(), parentCodes);
        // Overwrites any earlier entry for the same code.
        KNOWN.put(area.getCode(), address);
        return address;
    }

    private void toggle(Area area) {
        // A second tap removes the selection; KNOWN keeps the built address.
        if (selected.containsKey(area.getCode())) {
            selected.remove(area.getCode());
        } else {
            Address address = toAddress(area);
            // Single mode replaces the whole selection and finishes at once, so no redraw is
            // needed.
            if (!multiple) {
                selected.clear();
                selected.put(address.getCode(), address);
                finishWithResult();
                return;
            }
            // Removes whatever AddressChooseUtil.findSameItems returns for the new address before
            // adding it. The list passed is a copy, so removing from selected inside the loop does
            // not disturb it.
            for (Address same : AddressChooseUtil.findSameItems(address, new ArrayList<>(selected.values()))) {
                selected.remove(same.getCode());
            }
            selected.put(address.getCode(), address);
        }
        // Redraws the checkboxes, and the observer also records shownDepth.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadChildren() {
        // Joins the names on the path with " > ", so a path [A, B] shows "A > B". An empty path
        // shows the all-areas string.
        StringBuilder names = new StringBuilder();
        for (Area area : path) {
            if (names.length() > 0) {
                names.append(" > ");
            }
            names.append(area.getName());
        }
        pathText.setText(names.length() == 0 ? StringResources.getString(R.string.quanbu_diqu) : names.toString());
        // At the top the parent is rootCode; below it, the parent is the last area entered.
        String parentCode = path.isEmpty() ? rootCode : path.get(path.size() - 1).getCode();
        RequestParamBuilder builder = RequestParamBuilder.create().put("source", (Object) "customer");
        // If parentCode is null or empty, it is not sent, and the request carries only "source".
        if (!TextUtils.isEmpty(parentCode)) {
            builder.put("parentCode", (Object) parentCode);
        }
        requestChildren(builder);
    }

    private void finishWithResult() {
        // Stores a new list of the selected values, in insertion order, under RESULT_KEY. The
        // result Intent carries no data, so the caller reads the list from CacheManager after
        // RESULT_OK.
        CacheManager.getInstance().put(RESULT_KEY, new ArrayList<>(selected.values()));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_address_back) {
            // Goes through onBackPressed; this branch sets no result and writes nothing to the
            // cache.
            onBackPressed();
        } else if (id == R.id.tv_address_ok) {
            finishWithResult();
        }
    }
}
