/*
 * Shows the category tree from `GoodsCategoryCache` as one flat list, indented four spaces per
 * depth, and returns the picked categories to the caller. All three `startForResult` entry points
 * go through `newIntent`, which packs the selected and disabled codes and the two mode flags.
 * `onCreate` unpacks them, builds the list and calls `showCategories`. `selectedCodes` is the
 * shared state: row clicks edit it, `showCategories` restores checks from it, and
 * `returnSelection` turns it back into category objects. When the cache has no categories yet, one
 * background sync runs and the list is rebuilt after it.
 */
package com.talnodex.purchase_sale_stock.goods.page.category_select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.cache.GoodsCategoryCache;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.sync.CommodityTypeListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类选择: 分类树按层级缩进列出; 单选时点一项即返回, 多选时勾选后点确定。
 * leafOnly 时只有末级分类可选, disabledCodes 中的分类不可选。
 * 以 RESULT_OK 返回, "select_categories" 为选中的 GoodsCategory 列表。
 */
public class GoodsCategorySelectActivity extends UserTrackActivity {
    /**
     * These extra keys are shared by `newIntent` and `onCreate`. Renaming one side only makes
     * `onCreate` fall back to empty lists and false flags.
     */
    private static final String EXTRA_SELECTED = "selected_codes";
    private static final String EXTRA_DISABLED = "disabled_codes";
    private static final String EXTRA_MULTI = "multi_select";
    private static final String EXTRA_LEAF_ONLY = "leaf_only";

    /**
     * `categories` and `depths` are parallel lists: the entry at each position of `depths` is the
     * nesting level of the category at the same position, used for indentation.
     */
    private final List<GoodsCategory> categories = new ArrayList<>();
    private final List<Integer> depths = new ArrayList<>();
    private ArrayList<String> selectedCodes;
    private ArrayList<String> disabledCodes;
    private boolean multiSelect;
    private boolean leafOnly;
    /**
     * Set once the first sync starts, so an empty cache after that sync does not start another
     * one.
     */
    private boolean synced;
    private ListView listView;
    private ArrayAdapter<GoodsCategory> adapter;
    private TextView emptyView;

    public static void startForResult(Fragment fragment, int requestCode, ArrayList<String> selectedCodes,
                                      boolean multiSelect, boolean leafOnly) {
        // The fragment's activity serves as the Intent context, while the result is delivered to
        // the fragment itself.
        fragment.startActivityForResult(newIntent(fragment.getActivity(), selectedCodes, null, multiSelect, leafOnly), requestCode);
    }

    /**
     * 筛选用: 多选, 任一级分类可选
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<String> selectedCodes) {
        activity.startActivityForResult(newIntent(activity, selectedCodes, null, true, false), requestCode);
    }

    /**
     * selectedCategory: 当前选中的分类, 与 selectedCodes 一样显示为已选
     */
    public static void startForResult(Activity activity, int requestCode, GoodsCategory selectedCategory,
                                      ArrayList<String> selectedCodes, ArrayList<String> disabledCodes,
                                      boolean multiSelect, boolean leafOnly) {
        // Copies the caller's list so that adding the current category below leaves the caller's
        // list unchanged. A null list becomes empty.
        ArrayList<String> codes = selectedCodes == null ? new ArrayList<String>() : new ArrayList<>(selectedCodes);
        // The contains check keeps the code from appearing twice when the caller already listed
        // it.
        if (selectedCategory != null && !codes.contains(selectedCategory.getCode())) {
            codes.add(selectedCategory.getCode());
        }
        activity.startActivityForResult(newIntent(activity, codes, disabledCodes, multiSelect, leafOnly), requestCode);
    }

    private static Intent newIntent(Context context, ArrayList<String> selectedCodes, ArrayList<String> disabledCodes,
                                    boolean multiSelect, boolean leafOnly) {
        Intent intent = new Intent(context, GoodsCategorySelectActivity.class);
        intent.putStringArrayListExtra(EXTRA_SELECTED, selectedCodes);
        intent.putStringArrayListExtra(EXTRA_DISABLED, disabledCodes);
        intent.putExtra(EXTRA_MULTI, multiSelect);
        intent.putExtra(EXTRA_LEAF_ONLY, leafOnly);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        Intent intent = getIntent();
        // Missing extras, such as the null disabled list passed by two of the entry points, are
        // replaced by empty lists, so later contains calls need no null checks.
        selectedCodes = intent.getStringArrayListExtra(EXTRA_SELECTED);
        if (selectedCodes == null) {
            selectedCodes = new ArrayList<>();
        }
        disabledCodes = intent.getStringArrayListExtra(EXTRA_DISABLED);
        if (disabledCodes == null) {
            disabledCodes = new ArrayList<>();
        }
        multiSelect = intent.getBooleanExtra(EXTRA_MULTI, false);
        leafOnly = intent.getBooleanExtra(EXTRA_LEAF_ONLY, false);

        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.xuanzefenlei);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View okView = findViewById(R.id.tv_biz_ok);
        // Only multi-select shows the confirm button; in single select a row click returns
        // straight away.
        okView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        emptyView = findViewById(R.id.tv_biz_empty);
        listView = findViewById(R.id.lv_biz_list);
        // In single select the ListView tracks no checks, since a click ends the screen anyway.
        listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<GoodsCategory>(this, multiSelect ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                GoodsCategory category = getItem(position);
                StringBuilder text = new StringBuilder();
                // Indentation example: a category at depth 2 gets eight leading spaces before its
                // name.
                for (int i = 0; i < depths.get(position); i++) {
                    text.append("    ");
                }
                view.setText(text.append(category.getName()).toString());
                view.setEnabled(isSelectable(category));
                return view;
            }

            // Disabling rows here, not only on the row view, keeps clicks on unselectable rows
            // from reaching the item listener.
            @Override
            public boolean isEnabled(int position) {
                return isSelectable(getItem(position));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String code = categories.get(position).getCode();
                if (multiSelect) {
                    // The ListView has already toggled the row's check state when this runs. It is
                    // read as the new state and mirrored into `selectedCodes`, skipping codes
                    // already present.
                    if (listView.isItemChecked(position)) {
                        if (!selectedCodes.contains(code)) {
                            selectedCodes.add(code);
                        }
                    } else {
                        selectedCodes.remove(code);
                    }
                } else {
                    // Single select replaces any codes passed in with just this one and returns at
                    // once.
                    selectedCodes.clear();
                    selectedCodes.add(code);
                    returnSelection();
                }
            }
        });
        showCategories();
    }

    private boolean isSelectable(GoodsCategory category) {
        // A category is selectable unless its code is disabled or, with `leafOnly`, it has
        // children. For example, a parent category cannot be picked when `leafOnly` is true, even
        // if it is not disabled.
        return !disabledCodes.contains(category.getCode()) && !(leafOnly && category.hasChildren());
    }

    private void showCategories() {
        // Both parallel lists are rebuilt from the cache root, so calling this again after a sync
        // does not duplicate rows.
        categories.clear();
        depths.clear();
        addLevel(GoodsCategoryCache.getInstance().getChildren(null), 0);
        adapter.notifyDataSetChanged();
        // Checks are set after `notifyDataSetChanged` so they apply to the new positions. In
        // single select the condition is always false.
        for (int i = 0; i < categories.size(); i++) {
            listView.setItemChecked(i, multiSelect && selectedCodes.contains(categories.get(i).getCode()));
        }
        emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        // The sync runs only when the tree is empty and no sync has started on this screen. If the
        // sync still yields nothing, the empty view stays.
        if (categories.isEmpty() && !synced) {
            synced = true;
            syncCategories();
        }
    }

    private void addLevel(List<GoodsCategory> level, int depth) {
        for (GoodsCategory category : level) {
            categories.add(category);
            depths.add(depth);
            // Recursion stops below depth 20, so deeper categories are listed without their
            // children, and the walk ends even if the cache's parent links loop.
            if (category.hasChildren() && depth < 20) {
                addLevel(GoodsCategoryCache.getInstance().getChildren(category.getCode()), depth + 1);
            }
        }
    }

    /**
     * 本地还没有分类时同步一次分类列表
     */
    private void syncCategories() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The task runs synchronously on the pool thread, so the list is rebuilt only
                // after it returns.
                new CommodityTypeListTask("CommodityTypeListTask").run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rebuild is skipped when the screen is already finishing.
                        if (!isFinishing()) {
                            showCategories();
                        }
                    }
                });
            }
        });
    }

    private void returnSelection() {
        ArrayList<GoodsCategory> selected = new ArrayList<>();
        // The result follows the tree order in `categories`, not click order, and codes that are
        // not in the tree are dropped.
        for (GoodsCategory category : categories) {
            if (selectedCodes.contains(category.getCode())) {
                selected.add(category);
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("select_categories", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
