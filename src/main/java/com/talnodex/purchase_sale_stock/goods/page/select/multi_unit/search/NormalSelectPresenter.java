/*
 * Picker presenter that can keep either a single selection or many. In single mode, choosing a row
 * or giving it a positive count clears the other wrappers' flags and the map. It then redraws the
 * previously chosen row, using selectedPosition and selectedItem, which both the loader and the
 * handlers update. The loader also limits results to ON_SALE goods and marks wrappers that were
 * already selected as checked. In multi mode, count changes go to the base class, and item
 * selection skips the clearing step.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsWarehouse;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.util.CollectionUtils;
import cn.talnodex.commodity.entity.CommodityModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NormalSelectPresenter extends BaseSearchMultiUnitPresenter {

    /**
     * Defaults to single mode until setMultiSelect is called.
     */
    private boolean multiSelect = false;

    /**
     * Absolute list position of the tracked row across pages; -1 means no row is tracked.
     */
    private int selectedPosition = -1;
    private DataItem selectedItem;

    public NormalSelectPresenter(SearchMultiUnitContract.View2 view2, List<ModelMultiUnitWrapper> selectedItems, List<GoodsWarehouse> stockSelectList, ArrayList<String> unselectableIds) {
        super(view2, selectedItems, stockSelectList, unselectableIds);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    protected void createPager() {

        // 从第 1 页开始，每页 30 条
        pager = new DataListPresenter(
                1,
                30,
                new DataLoader() {
                    @Override
                    public void loadPage(final int page, final int pageSize, final DataCallback<List<DataItem>> callback) {

                        GoodsSearchRequest searchRequest = new GoodsSearchRequest(
                                keyword,
                                CollectionUtils.isEmpty(warehouseIds) ? "n" : "y",
                                "n",
                                null,
                                page,
                                pageSize,
                                warehouseIds,
                                "n",
                                "n");

                        // The only change from the base request: goods are limited to the on-sale
                        // list status.
                        searchRequest.listStatus = GoodsListStatus.ON_SALE;

                        repository.queryWarehouseGoods(searchRequest, new DataCallback<GoodsSearchResult>() {
                            @Override
                            public void onSuccess(GoodsSearchResult goodsSearchResult) {
                                List<DataItem> data = CollectionUtils.convert(
                                        goodsSearchResult.getModelPage().getRecords(),
                                        new CollectionUtils.Converter<CommodityModel, DataItem>() {
                                            @Override
                                            public DataItem convert(int fromIndex, CommodityModel from) {
                                                String modelIdStr = String.valueOf(from.getId());
                                                ModelMultiUnitWrapper wrapper = selectedWrappers.get(modelIdStr);
                                                DataItem item;
                                                if (wrapper == null) {
                                                    wrapper = new ModelMultiUnitWrapper(from);
                                                    item = new DataItem(modelIdStr, from.getCommodityName(), wrapper);
                                                } else {
                                                    wrapper.setModel(from);
                                                    // Wrappers already in the selection are forced to
                                                    // selected so their rows load as checked.
                                                    wrapper.setSelected(true);
                                                    // Unlike the base loader, no keyword or selectable
                                                    // extras are put on the item.
                                                    item = new DataItem(modelIdStr, from.getCommodityName(), wrapper);
                                                    // Tracks the preselected row so that picking another
                                                    // row can redraw it. fromIndex counts from 0 within
                                                    // this page's records, so the page offset is added.
                                                    if (!multiSelect) {
                                                        // Example: page 2, pageSize 30 and fromIndex 4 give
                                                        // position 34.
                                                        selectedPosition = (page - 1) * pageSize + fromIndex;
                                                        selectedItem = item;
                                                    }
                                                }
                                                return item;
                                            }
                                        });
                                callback.onSuccess(data);
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                callback.onFailure(errCode, errMsg);
                            }
                        });
                    }
                });

    }

    @Override
    public void onItemSelected(int position, boolean selected, DataItem dataItem) {
        ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) dataItem.getRaw();

        wrapper.setSelected(selected);

        if (selected) {
            boolean hasMoreThanZero = false;
            for (BigDecimal count : wrapper.getCounts()) {
                if (count != null && count.compareTo(BigDecimal.ZERO) > 0) {
                    hasMoreThanZero = true;
                    break;
                }
            }
            if (!hasMoreThanZero) {
                wrapper.setCount(0, BigDecimal.ONE);
            }
        }

        // Single mode: every other wrapper is unchecked and the map is emptied; updateSelection
        // then puts this wrapper back, so the map ends with exactly one entry.
        if (selected && !multiSelect) {
            Set<Map.Entry<String, ModelMultiUnitWrapper>> set = selectedWrappers.entrySet();
            for (Map.Entry<String, ModelMultiUnitWrapper> entry : set) {
                ModelMultiUnitWrapper tempWrapper = entry.getValue();
                if (wrapper != tempWrapper)
                    tempWrapper.setSelected(false);
            }
            selectedWrappers.clear();
            if (selectedPosition >= 0) {
                // Redraws the previous row so its cleared check shows.
                getView2().notifyItemChanged(selectedPosition, selectedItem);
            }
            selectedPosition = position;
            selectedItem = dataItem;
        } else if (!selected && !multiSelect){
            selectedPosition = -1;
            selectedItem = null;
        }

        getView2().notifyItemChanged(position, dataItem);

       updateSelection(selected, wrapper);

    }

    /**
     * In single mode, a positive total makes this row the sole selection, and a zero total
     * unselects it. Unlike the base version, the row is redrawn and updateSelection runs even when
     * the state does not flip.
     */
    @Override
    public void onCountChanged(int position, int numberOfUnit, BigDecimal countByBigUnit, DataItem dataItem) {
        if (multiSelect) {
            super.onCountChanged(position, numberOfUnit, countByBigUnit, dataItem);
        } else {
            ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) dataItem.getRaw();
            wrapper.setCount(numberOfUnit, countByBigUnit);

            List<BigDecimal> counts = wrapper.getCounts();
            BigDecimal totalCount = BigDecimal.ZERO;
            for (BigDecimal count : counts) {
                if (count == null)
                    count = BigDecimal.ZERO;
                totalCount = totalCount.add(count);
            }

            final boolean selected = totalCount.compareTo(BigDecimal.ZERO) > 0;
            if (selected) {
                Set<Map.Entry<String, ModelMultiUnitWrapper>> set = selectedWrappers.entrySet();
                for (Map.Entry<String, ModelMultiUnitWrapper> entry : set) {
                    ModelMultiUnitWrapper tempWrapper = entry.getValue();
                    if (wrapper != tempWrapper)
                        tempWrapper.setSelected(false);
                }
                selectedWrappers.clear();
                // The current row is skipped here because it is redrawn below anyway.
                if (selectedPosition >= 0 && selectedPosition != position) {
                    getView2().notifyItemChanged(selectedPosition, selectedItem);
                }
                selectedPosition = position;
                selectedItem = dataItem;
            } else if (selectedPosition == position) {
                selectedPosition = -1;
                selectedItem = null;
            }
            // Set after the clearing loop; that loop skips this wrapper, so its flag depends only
            // on its own total.
            wrapper.setSelected(selected);

            getView2().notifyItemChanged(position, dataItem);

            updateSelection(selected, wrapper);

        }

    }

}
