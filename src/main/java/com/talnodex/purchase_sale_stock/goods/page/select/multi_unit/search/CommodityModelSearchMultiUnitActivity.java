/*
 * Lets the user search goods models by keyword, tick them and enter a quantity for each unit, then
 * hands the picked list back to the caller as the result. start() packs the current selection, the
 * warehouse filter, ids that cannot be picked and the inventory flag into the intent. onCreate()
 * unpacks them, wires the buttons, and builds the presenter and adapter before attaching them to a
 * DataListFragment. After that the presenter drives the screen through the View2 callbacks below.
 * A preview round trip through the result screen feeds its edited list back to the presenter with
 * setSelectedItems.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsWarehouse;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list.CommodityModelListMultiUnitViewHolder;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.result.CommodityModelResultMultiUnitActivity;
import com.talnodex.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品规格(多单位): 按关键字搜索, 勾选并填写各单位数量; 点"已选"预览已选商品,
 * 确定后以 RESULT_OK 返回, "selected_goods_wrappers" 为已选商品。
 * 子类可换用自己的 presenter 和列表项。
 */
public class CommodityModelSearchMultiUnitActivity extends UserTrackActivity implements SearchMultiUnitContract.View2 {
    /**
     * Request code for the preview screen; onActivityResult only reacts to results that carry this
     * code.
     */
    private static final int REQUEST_PREVIEW = 1004;

    protected Context context;
    protected BaseSearchMultiUnitPresenter searchPresenter;
    protected DataListAdapter adapter;
    /**
     * Never null after onCreate, because a missing extra becomes an empty list; it is handed to
     * the presenter's constructor.
     */
    protected List<ModelMultiUnitWrapper> selectedWrappers;
    /**
     * May be null, because start() only puts the extra when the caller's list has items.
     */
    protected List<GoodsWarehouse> warehouses;
    /**
     * Never null after onCreate; a missing extra becomes an empty list.
     */
    protected ArrayList<String> unselectableIds;
    protected boolean showInventory;
    protected TextView tvSelect;
    protected TextView tvConfirm;
    private EditText etSearch;

    /**
     * @param items 已选择的商品规格
     * @param warehouses 搜索范围限定的仓库
     * @param excludeIds 不可选的商品规格 id
     * @param showInventory 是否展示库存
     */
    public static void start(Activity activity, int requestCode, List<ModelMultiUnitWrapper> items,
                             ArrayList<GoodsWarehouse> warehouses, ArrayList<String> excludeIds, boolean showInventory) {
        Intent starter = new Intent(activity, CommodityModelSearchMultiUnitActivity.class);
        if (items != null) {
            // The list is wrapped in an ArrayList because the extra needs one; a null list leaves
            // the extra out, so the screen starts with nothing selected.
            starter.putParcelableArrayListExtra("selected_goods_wrappers", new ArrayList<>(items));
        }
        // An empty and a missing warehouse list both arrive as null in onCreate.
        if (!CollectionUtils.isEmpty(warehouses)) {
            starter.putParcelableArrayListExtra("housewareList", warehouses);
        }
        // excludeIds may be null; onCreate turns null into an empty list.
        starter.putStringArrayListExtra("exclude_ids", excludeIds);
        starter.putExtra("param_show_inventory_info", showInventory);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        selectedWrappers = intent.getParcelableArrayListExtra("selected_goods_wrappers");
        if (selectedWrappers == null) {
            selectedWrappers = new ArrayList<>();
        }
        warehouses = intent.getParcelableArrayListExtra("housewareList");
        unselectableIds = intent.getStringArrayListExtra("exclude_ids");
        if (unselectableIds == null) {
            unselectableIds = new ArrayList<>();
        }
        showInventory = intent.getBooleanExtra("param_show_inventory_info", false);

        setContentView(R.layout.activity_biz_goods_search_multi_unit);
        tvSelect = findViewById(R.id.tv_select);
        tvConfirm = findViewById(R.id.tv_confirm);
        etSearch = findViewById(R.id.et_biz_search);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_biz_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search and consumes the event; other
                // actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPresenter.previewSelection();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPresenter.confirmSelection();
            }
        });

        // initPresenter runs first because the button listeners, the row listeners built in
        // initAdapter and bindListView below all call into searchPresenter.
        initPresenter();
        initAdapter();
        DataListFragment listFragment;
        // After a configuration change the fragment manager restores the earlier fragment, so it
        // is reused instead of adding a second one. The new adapter and presenter are attached to
        // it again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        listFragment.setAdapter(adapter);
        searchPresenter.bindListView(listFragment);
        // Asks the presenter for the count right away, so the counter reflects items passed in at
        // start before any search runs.
        searchPresenter.refreshSelectionCount();
    }

    /**
     * Subclass hook for using another presenter; an override must set searchPresenter, because
     * onCreate uses it right after.
     */
    protected void initPresenter() {
        searchPresenter = new BaseSearchMultiUnitPresenter(this, selectedWrappers, warehouses, unselectableIds);
    }

    /**
     * Subclass hook for the rows. Each new view holder forwards tick and count changes to the
     * presenter, with the row position and its DataItem, and gets the inventory flag from the
     * intent.
     */
    protected void initAdapter() {
        adapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_goods_select_list_multi_unit_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View root, int viewType) {
                        CommodityModelListMultiUnitViewHolder viewHolder = new CommodityModelListMultiUnitViewHolder(context, root);
                        viewHolder.setSelectListener(new CommodityModelListMultiUnitViewHolder.OnSelectChangeListener() {
                            @Override
                            public void onSelectChanged(int position, boolean selected, DataItem dataItem) {
                                searchPresenter.onItemSelected(position, selected, dataItem);
                            }
                        });
                        viewHolder.setCountListener(new CommodityModelListMultiUnitViewHolder.OnCountChangeListener() {
                            @Override
                            public void onCountChanged(int position, int count, BigDecimal countByBigUnit, DataItem dataItem) {
                                searchPresenter.onCountChanged(position, count, countByBigUnit, dataItem);
                            }
                        });
                        viewHolder.setShowInventory(showInventory);
                        return viewHolder;
                    }
                });
    }

    /**
     * The keyword is trimmed, so " milk " and "milk" search the same. An empty box still passes an
     * empty keyword to the presenter.
     */
    private void search() {
        searchPresenter.setKeyword(etSearch.getText().toString().trim());
    }

    @Override
    public void onSelectionConfirmed(List<ModelMultiUnitWrapper> wrappers) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selected_goods_wrappers",
                wrappers == null ? new ArrayList<ModelMultiUnitWrapper>() : new ArrayList<>(wrappers));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPreviewConfirmed(List<ModelMultiUnitWrapper> wrappers) {
        // The preview screen's result comes back to onActivityResult under REQUEST_PREVIEW.
        CommodityModelResultMultiUnitActivity.start(this, REQUEST_PREVIEW, wrappers);
    }

    @Override
    public void showSelectedCount(int selectedCount) {
        // The counter is hidden while nothing is selected: a count of 0 gives GONE, and a count of
        // 3 shows it with 3 formatted into the string.
        tvSelect.setVisibility(selectedCount == 0 ? View.GONE : View.VISIBLE);
        tvSelect.setText(String.format(StringResources.getString(R.string.yijingxuanzhong_d_geshangpin), selectedCount));
    }

    @Override
    public void notifyItemChanged(int position, DataItem item) {
        // Only the position is used; the adapter rebinds that row from its own data, and the item
        // argument is ignored.
        adapter.notifyItemChanged(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview or missing data leaves the presenter's selection as it was.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            List<ModelMultiUnitWrapper> wrappers = data.getParcelableArrayListExtra("selected_goods_wrappers");
            searchPresenter.setSelectedItems(wrappers);
        }
    }
}
