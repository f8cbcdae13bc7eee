/*
 * Sets up the multi-unit goods picker for normal selection. start packs the chosen wrappers, the
 * warehouses and three flags into an intent. initPresenter reads the multi-select and with-count
 * flags and builds a NormalSelectPresenter from the inherited selection state. initAdapter makes
 * row holders that pass check and count edits to that presenter. showSelectedCount rewrites the
 * confirm button and the "selected goods" label whenever the presenter reports a new count.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsWarehouse;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list.CommodityModelListMultiUnitViewHolder;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list.MultiUnitListViewHolder;
import com.talnodex.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格选择（规格多单位)
 */
public class CommodityModelSearchMultiUnitNormalSelectActivity extends CommodityModelSearchMultiUnitActivity {

    /**
     * Read from the intent in initPresenter and passed to the presenter.
     */
    private boolean multiSelect = false;
    /**
     * Read in initPresenter and given to each row holder when it is created.
     */
    private boolean withCount = false;

    //region 启动

    /**
     * @param items 已选择的商品规格简要信息
     * @param warehouses 搜索范围限定仓库的仓库编号
     * @param showInventory 是否展示库存
     * @param multiSelect 是否多选
     * @param withCount 是否与数量一起选择
     */
    public static void start(Activity activity,
                             int requestCode,
                             List<ModelMultiUnitWrapper> items,
                             List<GoodsWarehouse> warehouses,
                             boolean showInventory,
                             boolean multiSelect,
                             boolean withCount) {
        // A null items list leaves its extra out, but an empty list is still sent; warehouses are
        // sent only when non-empty. The extra keys must match the ones the receiving side reads.
        Intent starter = new Intent();
        starter.setClass(activity, CommodityModelSearchMultiUnitNormalSelectActivity.class);
        if (items != null)
            starter.putParcelableArrayListExtra("selected_goods_wrappers", new ArrayList<>(items));
        if (!CollectionUtils.isEmpty(warehouses)) {
            starter.putParcelableArrayListExtra("housewareList", new ArrayList<>(warehouses));
        }
        starter.putExtra("param_show_inventory_info", showInventory);
        starter.putExtra("param_multi_select",multiSelect);
        starter.putExtra("param_with_count", withCount);
        activity.startActivityForResult(starter, requestCode);
    }

    //endregion

    @Override
    protected void initPresenter() {

        Intent intent = getIntent();

        multiSelect = intent.getBooleanExtra("param_multi_select", false);

        withCount = intent.getBooleanExtra("param_with_count", false);

        // Replaces the inherited searchPresenter with the single/multi variant; the cast below
        // relies on this assignment.
        searchPresenter = new NormalSelectPresenter(this, selectedWrappers, warehouses, unselectableIds);

        NormalSelectPresenter presenter = (NormalSelectPresenter) searchPresenter;
        presenter.setMultiSelect(multiSelect);

    }

    @Override
    protected void initAdapter() {

        adapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_goods_select_list_multi_unit_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View root, int viewType) {

                        // The with-count flag is fixed per holder at creation time.
                        final MultiUnitListViewHolder viewHolder = new MultiUnitListViewHolder(context, root, withCount);

                        viewHolder.setSelectListener(new CommodityModelListMultiUnitViewHolder.OnSelectChangeListener() {
                            @Override
                            public void onSelectChanged(int position, boolean selected, DataItem dataItem) {
                                // Check and count edits from a row go straight to the presenter,
                                // which decides the selection and triggers the redraws.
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

    @Override
    public void showSelectedCount(int selectedCount) {
        // With zero selected, the button shows the plain confirm text; otherwise the count is
        // formatted in, for example 3. The button stays enabled even at zero.
        if (selectedCount == 0) {
            tvConfirm.setText(com.talnodex.api.R.string.queding);
        } else {
            tvConfirm.setText(String.format(StringResources.getString(R.string.queding__d_), selectedCount));
        }
        tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_red);
        tvConfirm.setEnabled(true);

        // The label is hidden when nothing is selected.
        tvSelect.setVisibility(selectedCount == 0 ? View.GONE : View.VISIBLE);
        tvSelect.setText(String.format(getString(R.string.yijingxuanzhong_d_geshangpin), selectedCount));
    }
}
