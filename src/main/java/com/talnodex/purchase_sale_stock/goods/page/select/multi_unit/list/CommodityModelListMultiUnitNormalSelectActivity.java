/*
 * Runs the same goods list in a plain picking mode opened from a fragment. It swaps in a
 * MultiUnitListPresenter configured from intent extras and builds row holders that take the
 * withCount flag. Search and scan go to their normal-select pages, carrying the multi-select and
 * count flags. Because createPresenter runs inside the base onCreate before the views and list are
 * built, both flags and showScan are set before the base class reads them. The confirm button
 * stays enabled even when nothing is picked.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search.CommodityModelSearchMultiUnitNormalSelectActivity;
import com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit.GoodsCodeScanMultiUnitActivity;
import com.talnodex.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 多规格商品列表
 */
public class CommodityModelListMultiUnitNormalSelectActivity extends CommodityModelListMultiUnitActivity {

    /**
     * Both flags are filled from the intent in createPresenter and stay false when the extras are
     * absent.
     */
    private boolean withCount = false;
    private boolean multiSelect = false;

    /**
     * The wrappers go in as a Serializable ArrayList and are left out when the list is null or
     * empty; scan is always requested.
     */
    public static void start(Fragment fragment, int requestCode, List<ModelMultiUnitWrapper> wrappers,
                             boolean multiple, boolean withCount) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), CommodityModelListMultiUnitNormalSelectActivity.class);
        intent.putExtra("param_show_scan", true);
        intent.putExtra("param_multi_select", multiple);
        intent.putExtra("param_with_count", withCount);
        if (!CollectionUtils.isEmpty(wrappers)) {
            intent.putExtra("param_include_wrappers", new ArrayList<>(wrappers));
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void createPresenter() {
        Intent intent = getIntent();
        // Both lists come back as Serializable extras, may be null, and are passed to the
        // presenter as they are.
        ArrayList models = (ArrayList) intent.getSerializableExtra("param_include_models");
        ArrayList<ModelMultiUnitWrapper> wrappers = (ArrayList<ModelMultiUnitWrapper>) intent.getSerializableExtra("param_include_wrappers");
        multiSelect = intent.getBooleanExtra("param_multi_select", false);
        withCount = intent.getBooleanExtra("param_with_count", false);
        // Re-reads the same key that readIntentExtras already read, with the same default.
        showScan = intent.getBooleanExtra("param_show_scan", true);
        // Built from the base fields, which readIntentExtras has filled by this point. It is then
        // given the model list, the multi-select flag as select-only mode, and the earlier
        // selection to restore.
        presenter = new MultiUnitListPresenter(this, excludeIds, warehouseList);
        ((MultiUnitListPresenter) presenter).setCommodityList(models);
        ((MultiUnitListPresenter) presenter).setSelectOnly(multiSelect);
        ((MultiUnitListPresenter) presenter).restoreSelection(wrappers);
    }

    @Override
    protected void createListBuilder() {
        adapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_goods_select_list_multi_unit_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int position) {
                        // Unlike the base holder, this one takes withCount, which createPresenter
                        // has already set.
                        MultiUnitListViewHolder holder = new MultiUnitListViewHolder(activity, itemView, withCount);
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

    @Override
    public void updateItems(List<ModelMultiUnitWrapper> wrappers) {
        // Uses request 1000, so the base onActivityResult replaces the selection with the search
        // page's answer.
        CommodityModelSearchMultiUnitNormalSelectActivity.start(
                this, 1000, wrappers, warehouseList, showInventoryInfo, multiSelect, withCount);
    }

    /**
     * Passes request 1005 so that the scanned wrappers are merged, along with the two flags and
     * the on-sale status code.
     */
    @Override
    protected void startCodeScan() {
        // 扫码入口
        GoodsCodeScanMultiUnitActivity.start(this, 1005, StringResources.get(R.string.queren), 1, multiSelect, withCount, GoodsListStatus.ON_SALE.getCode());
    }

    @Override
    public void presentPage(int page) {
        // 底部按钮
        if (page == 0) {
            tvConfirm.setText(com.talnodex.api.R.string.queding);
        } else {
            tvConfirm.setText(String.format(StringResources.get(R.string.queding__d_), page));
        }
        // The button is always red and enabled, so confirming with page 0 is allowed here. For
        // example, page 0 shows the plain confirm text and page 2 shows the text formatted with 2.
        tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_red);
        tvConfirm.setEnabled(true);
        tvSelect.setVisibility(page == 0 ? View.GONE : View.VISIBLE);
        tvSelect.setText(String.format(getString(R.string.yijingxuanzhong_d_geshangpin), page));
    }

}
