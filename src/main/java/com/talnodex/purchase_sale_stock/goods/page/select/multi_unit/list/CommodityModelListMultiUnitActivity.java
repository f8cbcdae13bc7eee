/*
 * Shows a goods list for picking multi-unit models, with a category tree in a sliding menu, brand
 * and tag pop-up windows and a filter button. Every user action goes to a presenter, and the
 * presenter calls back into the view methods at the bottom. onCreate reads the intent extras,
 * builds the presenter, fragment manager and filter launcher, inflates and binds the layout,
 * attaches the tree and list fragments to the presenter, and only then calls presenter.start.
 * Selections move between this screen and the search, result and scan screens as
 * ModelMultiUnitWrapper lists, told apart by request codes in onActivityResult, and they leave
 * through removeItems as the activity result.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.common.page.data.menu.tree.DataTreeFragment;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsWarehouse;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.result.CommodityModelResultMultiUnitActivity;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search.CommodityModelSearchMultiUnitActivity;
import com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit.GoodsCodeScanMultiUnitActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.layout.SlidingMenu;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_select.MenuSelectListener;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多规格商品列表
 */
public class CommodityModelListMultiUnitActivity extends UserTrackActivity implements ListContract.ContractPresenter {

    @BindView(R.id.iv_scan) View ivScan;
    @BindView(R.id.mb_category) MenuButton mbCategory;
    @BindView(R.id.mb_brand) MenuButton mbBrand;
    @BindView(R.id.mb_tag) MenuButton mbTag;
    @BindView(R.id.fb_filter) FilterButton fbFilter;
    @BindView(R.id.fl_category_list) FrameLayout flCategoryList;
    @BindView(R.id.fl_list_container) FrameLayout flListContainer;
    @BindView(R.id.tv_select) TextView tvSelect;
    @BindView(R.id.tv_confirm) TextView tvConfirm;
    @BindView(R.id.mlw_brand) MenuSelectWindow mlwBrand;
    @BindView(R.id.mlw_tag) MenuSelectWindow mlwTag;
    @BindView(R.id.sm_menu) SlidingMenu smMenu;

    /**
     * Typed as ListContract.ContractView but used as the presenter: every user event is forwarded
     * to it. It is built in createPresenter so that subclasses can supply another type.
     */
    protected ListContract.ContractView presenter;

    // Parameters
    protected ArrayList<String> excludeIds;
    /**
     * Read from the intent, where it defaults to true when the extra is missing; it decides
     * whether the scan icon is visible.
     */
    protected boolean showScan;  // 扫码
    protected boolean showInventoryInfo;  // 显示库存
    /**
     * Parcelable list from the "housewareList" extra. It is null when the caller passed none or an
     * empty list, and it is handed as is to the presenter and the search page.
     */
    protected ArrayList<GoodsWarehouse> warehouseList;

    // UI
    private FragmentManager fragmentManager;
    /**
     * Created in initState, prepared in applyFilters, launched in cancel with request code 602,
     * and given the result in onActivityResult.
     */
    private CommonFilterLauncher filterManager;
    /**
     * Set to this in initState so that anonymous listeners and row holders can reach the activity.
     */
    protected Activity activity;
    /**
     * Built by createListBuilder, which initListFragment calls just before it hands the adapter to
     * the list fragment.
     */
    protected DataListAdapter adapter;

    /**
     * Opens the screen for a result without warehouses. The Long ids become strings because the
     * intent carries them as a string array list, e.g. [12, 7] becomes "12", "7". A null or empty
     * list adds no extra, so excludeIds reads back as null.
     */
    public static void start(Activity activity, int requestCode, List<Long> excludeIds, boolean showScan) {
        Intent intent = new Intent();
        intent.setClass(activity, CommodityModelListMultiUnitActivity.class);
        if (!CollectionUtils.isEmpty(excludeIds)) {
            List<String> excludeIdStrings = CollectionUtils.convert(excludeIds, new CollectionUtils.Converter<Long, String>() {
                @Override
                public String convert(int index, Long id) {
                    return String.valueOf(id);
                }
            });
            intent.putStringArrayListExtra("exclude_ids", new ArrayList<>(excludeIdStrings));
        }
        intent.putExtra("param_show_scan", showScan);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Works like start but also passes the warehouses as parcelables and the inventory flag. An
     * empty warehouse list is left out, so the screen sees null rather than an empty list.
     */
    public static void startWithWarehouses(Activity activity, int requestCode, List<Long> excludeIds,
                                           List<GoodsWarehouse> goodsWarehouseList, boolean showScan, boolean showInventoryInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, CommodityModelListMultiUnitActivity.class);
        if (!CollectionUtils.isEmpty(excludeIds)) {
            List<String> excludeIdStrings = CollectionUtils.convert(excludeIds, new CollectionUtils.Converter<Long, String>() {
                @Override
                public String convert(int index, Long id) {
                    return String.valueOf(id);
                }
            });
            intent.putStringArrayListExtra("exclude_ids", new ArrayList<>(excludeIdStrings));
        }
        if (!CollectionUtils.isEmpty(goodsWarehouseList)) {
            intent.putParcelableArrayListExtra("housewareList", new ArrayList<>(goodsWarehouseList));
        }
        intent.putExtra("param_show_scan", showScan);
        intent.putExtra("param_show_inventory_info", showInventoryInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readIntentExtras(savedInstanceState)) {
            finish();
            return;
        }

        // Order matters here. initState creates the presenter and fragment manager that initViews
        // needs to attach fragments, and a subclass createPresenter may rewrite showScan before
        // initViews reads it. presenter.start runs only after both fragments are attached.
        initState();
        initViews();
        startLoading();
    }

    private boolean readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        excludeIds = intent.getStringArrayListExtra("exclude_ids");
        // Missing extras fall back to defaults: scan shown, inventory hidden, and both lists null.
        showScan = intent.getBooleanExtra("param_show_scan", true);
        warehouseList = intent.getParcelableArrayListExtra("housewareList");
        showInventoryInfo = intent.getBooleanExtra("param_show_inventory_info", false);
        return true;
    }

    /**
     * 初始化参数
     */
    private void initState() {
        activity = this;
        // Runs before setContentView, so a createPresenter override must not touch bound views.
        createPresenter();
        fragmentManager = getSupportFragmentManager();
        filterManager = new CommonFilterLauncher();
    }

    /**
     * 可被子类重写
     */
    protected void createPresenter() {
        // Passes the exclude ids and warehouses read from the intent; either of them may be null.
        presenter = new GoodsMultiUnitListPresenter(this, excludeIds, warehouseList);
    }

    private void initViews() {
        setContentView(R.layout.activity_goods_select);
        // Binding has to follow setContentView; until it runs, every @BindView field is null.
        ButterKnife.bind(this);

        ivScan.setVisibility(showScan ? View.VISIBLE : View.GONE);

        // The sliding menu ignores touch and is opened and closed only through confirm and
        // loadMore, with mbCategory as its anchor.
        smMenu.setShouldResponseTouch(false);
        smMenu.setAnchor(mbCategory);

        initCategoryTree();
        initListFragment();

        mbBrand.setTitle(R.string.shangpinpinpai);
        mlwBrand.setAnchor(mbBrand);
        // The brand and tag windows report sets of selected indexes, which go straight to the
        // presenter.
        mlwBrand.setSelectListener(new MenuSelectListener() {
            @Override
            public void onClick(View view, Set<Integer> selectedIndexes) {
                presenter.onBrandsSelected(selectedIndexes);
            }
        });

        mbTag.setTitle(R.string.shangpinbiaoqian);
        mlwTag.setAnchor(mbTag);
        mlwTag.setSelectListener(new MenuSelectListener() {
            @Override
            public void onClick(View view, Set<Integer> selectedIndexes) {
                presenter.onTagsSelected(selectedIndexes);
            }
        });
    }

    private void initCategoryTree() {
        mbCategory.setTitle(R.string.shangpinfenlei);
        // When the activity is recreated, the FragmentManager restores its fragments into their
        // containers, so an existing tree fragment is reused rather than a second one being added.
        // The add is committed asynchronously, but the presenter receives the instance at once.
        Fragment f = fragmentManager.findFragmentById(R.id.fl_category_list);
        DataTreeFragment treeFragment;
        if (f == null || !(f instanceof DataTreeFragment)) {
            treeFragment = DataTreeFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_category_list, treeFragment).commit();
        } else {
            treeFragment = (DataTreeFragment) f;
        }
        presenter.attachTreeMenu(treeFragment);
    }

    private void initListFragment() {
        // Uses the same reuse rule as the category tree. The adapter is rebuilt on every create
        // and set on whichever fragment instance is used.
        Fragment f = fragmentManager.findFragmentById(R.id.fl_list_container);
        DataListFragment listFragment;
        if (f == null || !(f instanceof DataListFragment)) {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_list_container, listFragment).commit();
        } else {
            listFragment = (DataListFragment) f;
        }
        createListBuilder();
        listFragment.setAdapter(adapter);
        presenter.attachListView(listFragment);
    }

    /**
     * 可被子类重写
     */
    protected void createListBuilder() {
        // Each row holder forwards selection and count changes to the presenter, passing the row
        // index, the position argument and the new count as BigDecimal. It shows inventory only
        // when the intent asked for it.
        adapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_goods_select_list_multi_unit_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int position) {
                        CommodityModelListMultiUnitViewHolder holder = new CommodityModelListMultiUnitViewHolder(activity, itemView);
                        holder.setSelectListener(new CommodityModelListMultiUnitViewHolder.OnSelectChangeListener() {
                            @Override
                            public void onSelectChanged(int index, boolean isSelected, DataItem dataItem) {
                                presenter.onItemSelectChanged(index, isSelected, dataItem);
                            }
                        });
                        holder.setCountListener(new CommodityModelListMultiUnitViewHolder.OnCountChangeListener() {
                            @Override
                            public void onCountChanged(int index, int position, BigDecimal bigDecimal, DataItem dataItem) {
                                presenter.onItemCountChanged(index, position, bigDecimal, dataItem);
                            }
                        });
                        holder.setShowInventory(showInventoryInfo);
                        return holder;
                    }
                });
    }

    private void startLoading() {
        presenter.start();
    }

    /**
     * Clicks arrive through the binding class, which installs one listener for each id listed
     * here.
     */
    @OnClick({R.id.iv_back, R.id.iv_scan, R.id.mb_category, R.id.mb_brand, R.id.mb_tag,
            R.id.et_search, R.id.tv_select, R.id.tv_confirm, R.id.fb_filter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_scan:
                startCodeScan();
                break;
            case R.id.mb_category:
                presenter.onCategoryTabClick();
                break;
            case R.id.mb_brand:
                presenter.onBrandTabClick();
                break;
            case R.id.mb_tag:
                presenter.onTagTabClick();
                break;
            // The search, select and confirm views only notify the presenter. The pages they lead
            // to are opened by the view callbacks updateItems, addItems and removeItems.
            case R.id.et_search:
                // 搜索
                presenter.updateSelectedItems();
                break;
            case R.id.tv_select:
                // 选择操作
                presenter.addSelectedItems();
                break;
            case R.id.tv_confirm:
                // 确定
                presenter.removeSelectedItems();
                break;
            case R.id.fb_filter:
                // 筛选
                presenter.openFilter();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches in this class: 602 from cancel, 1000 from updateItems,
        // 1004 from addItems and 1005 from startCodeScan.
        switch (requestCode) {
            case 602: // 筛选
                // Re-enables the filter button for any result code, including when the filter
                // screen was cancelled.
                setEditable(true);
                filterManager.handleActivityResult(requestCode, resultCode, data);
                break;
            case 1000:
                // A search page result replaces the whole selection. A cancelled result or null
                // data leaves the selection unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ModelMultiUnitWrapper> wrappers = data.getParcelableArrayListExtra("selected_goods_wrappers");
                    presenter.setSelectedWrappers(wrappers);
                }
                break;
            case 1004:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ModelMultiUnitWrapper> wrappers =
                            data.getParcelableArrayListExtra("selected_goods_wrappers");
                    // The result page also returns a full replacement, under the same key.
                    presenter.setSelectedWrappers(wrappers);
                }
                break;
            case 1005:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ModelMultiUnitWrapper> wrappers = data.getParcelableArrayListExtra("model_wrappers");
                    // The scan page returns its wrappers under "model_wrappers", and these are
                    // merged into the current selection instead of replacing it.
                    presenter.mergeSelectedWrappers(wrappers);
                }
                break;
        }
    }

    protected void startCodeScan() {
        // Uses request code 1005 so that the scan result lands in the merge branch of
        // onActivityResult.
        GoodsCodeScanMultiUnitActivity.start(this, 1005, StringResources.get(R.string.queren), 1);
    }

    @Override
    public void loadMore() {
        // Closes the category sliding menu; confirm is the call that opens it.
        smMenu.close();
    }

    @Override
    public void searchWithFlag(String flag, boolean oneLevel) {
        // Sets the highlight and text of the category button.
        mbCategory.setHighlighted(oneLevel);
        mbCategory.setText(flag);
    }

    @Override
    public void refresh() {
        // refresh and closeBrandWindow both dismiss the brand window, while clearSelection and
        // reset both dismiss the tag window.
        mlwBrand.dismiss();
    }

    @Override
    public void clearSelection() {
        mlwTag.dismiss();
    }

    @Override
    public void confirm() {
        smMenu.open();
    }

    @Override
    public void showBrandWindow() {
        mlwBrand.show();
    }

    @Override
    public void showTagWindow() {
        mlwTag.show();
    }

    @Override
    public void closeBrandWindow() {
        mlwBrand.dismiss();
    }

    @Override
    public void reset() {
        mlwTag.dismiss();
    }

    @Override
    public void cancel() {
        // Launches the filter screen that applyFilters prepared; its result comes back as request
        // 602.
        filterManager.startWithRequestCode(602);
    }

    @Override
    public void setLoading(boolean loading) {
        // The brand button is enabled exactly when the flag is true. setRefreshing treats the tag
        // button the same way.
        mbBrand.setEnabled(loading);
    }

    @Override
    public void search(String result) {
        ToastUtils.show(this, result);
    }

    @Override
    public void setKeywords(List<String> keywords) {
        // Replaces the entries of the brand window; removeKeywords does the same for the tag
        // window.
        mlwBrand.setItems(keywords);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mbTag.setEnabled(refreshing);
    }

    @Override
    public void removeKeywords(List<String> keywords) {
        mlwTag.setItems(keywords);
    }

    @Override
    public void presentPage(int page) {
        // 底部按钮
        if (page == 0) {
            tvConfirm.setText(com.talnodex.api.R.string.queding);
        } else {
            tvConfirm.setText(String.format(StringResources.get(R.string.queding__d_), page));
        }
        // With page 0 the confirm button is gray and disabled, and the count label is hidden. With
        // page 3 the button is red and enabled and shows the confirm text formatted with 3, and
        // the label shows 3 as well.
        tvConfirm.setBackgroundResource(page == 0 ? R.drawable.shape_rect_solid_gray : R.drawable.shape_rect_solid_red);
        tvConfirm.setEnabled(page > 0);
        tvSelect.setVisibility(page == 0 ? View.GONE : View.VISIBLE);
        // The label text is set even while the label is hidden, so it is already current when the
        // count grows.
        tvSelect.setText(String.format(getString(R.string.yijingxuanzhong_d_geshangpin), page));
    }

    @Override
    public void presentItem(int index, DataItem item) {
        // The row already holds the item: the presenter asks for it to be drawn again (inserting it listed it twice).
        adapter.notifyItemChanged(index);
    }

    /**
     * Opens the result page with the given wrappers. Its answer comes back as request 1004 and
     * replaces the selection.
     */
    @Override
    public void addItems(List<ModelMultiUnitWrapper> wrappers) {
        // 结果页
        CommodityModelResultMultiUnitActivity.start(this, 1004, wrappers);
    }

    @Override
    public void removeItems(List<ModelMultiUnitWrapper> wrappers) {
        // 回到主页面
        Intent intent = new Intent();
        // Copied into an ArrayList because the intent stores only ArrayList parcelables. The key
        // matches the one this class reads for requests 1000 and 1004.
        intent.putParcelableArrayListExtra("selected_goods_wrappers", new ArrayList<>(wrappers));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateItems(List<ModelMultiUnitWrapper> wrappers) {
        // Gives the search page the wrappers, warehouses, exclude ids and inventory flag; its
        // result returns as request 1000.
        CommodityModelSearchMultiUnitActivity.start(this, 1000, wrappers, warehouseList, excludeIds, showInventoryInfo);
    }

    @Override
    public void selectAll(boolean isAll, String title, Set<Integer> selected) {
        // Updates the highlight and title of the tag button and syncs the checked indexes of the
        // tag window. deselectAll does the same for the brand button and window.
        mbTag.setHighlighted(isAll);
        mbTag.setText(title);
        mlwTag.setSelectedIndexes(selected);
    }

    @Override
    public void deselectAll(boolean isAll, String title, Set<Integer> selected) {
        mbBrand.setHighlighted(isAll);
        mbBrand.setText(title);
        mlwBrand.setSelectedIndexes(selected);
    }

    @Override
    public void applyFilters(ArrayList<FilterItem> filterItems) {
        // Registers a callback that passes the filter results and the data of the launcher's
        // entity to the presenter, using the "goods_list" key and the given filter items. Nothing
        // is shown until cancel starts the launcher.
        filterManager.prepareFromActivity(CommodityModelListMultiUnitActivity.this, new FilterCallback() {
            @Override
            public void onFilter(Map results) {
                presenter.onFilterResult(results, filterManager.getEntity().getData());
            }
        }, filterItems, "goods_list");
    }

    @Override
    public void setEditable(boolean status) {
        // onActivityResult turns the filter button back on after the filter screen returns.
        fbFilter.setEnabled(status);
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        // Highlights the filter button when the flag is true.
        fbFilter.setHighlighted(multiSelect);
    }

}
