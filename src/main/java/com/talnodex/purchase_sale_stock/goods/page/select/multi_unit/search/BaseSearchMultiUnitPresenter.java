/*
 * Drives a paged, searchable goods-model picker in which each model row carries per-unit counts.
 * The selection is held in a map from model id string to wrapper. Each loaded page reuses the
 * wrappers already in that map, so selected flags and counts survive paging, new keywords and
 * reloads. bindListView must run before setKeyword or setSelectedItems, because only it creates
 * the pager those methods reload. Every selection change ends in updateSelection, which keeps the
 * map and the view's selected count in step.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.search;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsWarehouse;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.util.CollectionUtils;
import cn.talnodex.commodity.entity.CommodityModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseSearchMultiUnitPresenter extends BasePresenter<SearchMultiUnitContract.View2> implements SearchMultiUnitContract.Presenter {

    protected final FallbackGoodsDataSource repository;

    /**
     * Selected wrappers keyed by String.valueOf(model id), for example id 42 gives "42"; the
     * loader and updateSelection build keys the same way, so a model is held at most once.
     */
    protected final Map<String, ModelMultiUnitWrapper> selectedWrappers;

    /**
     * Model ids whose rows are loaded with the "selectable" extra set to false; they are compared
     * as strings.
     */
    protected final Set<String> unselectableIds;
    /**
     * Stays null when no warehouses are passed; otherwise each warehouse code is parsed with
     * Long.parseLong, so a non-numeric code throws NumberFormatException here.
     */
    protected List<Long> warehouseIds;

    protected DataListPresenter pager;
    protected String keyword;

    /**
     * Both lists and unselectableIds may be null or empty; the view is attached before any other
     * setup.
     */
    public BaseSearchMultiUnitPresenter(SearchMultiUnitContract.View2 view2, List<ModelMultiUnitWrapper> selectedItems, List<GoodsWarehouse> stockSelectList, ArrayList<String> unselectableIds) {
        attach(view2);

        repository = FallbackGoodsDataSource.create();

        selectedWrappers = new HashMap<>();

        if (!CollectionUtils.isEmpty(selectedItems)) {
            for (ModelMultiUnitWrapper wrapper : selectedItems) {
                // If two items share a model id, the later one replaces the earlier one in the
                // map.
                selectedWrappers.put(String.valueOf(wrapper.getModel().getId()), wrapper);
            }
        }

        this.unselectableIds = new HashSet<>();
        if (unselectableIds != null) {
            this.unselectableIds.addAll(unselectableIds);
        }

        if (!CollectionUtils.isEmpty(stockSelectList)) {
            warehouseIds = CollectionUtils.convert(stockSelectList, new CollectionUtils.Converter<GoodsWarehouse, Long>() {
                @Override
                public Long convert(int position, GoodsWarehouse from) {
                    return Long.parseLong(from.getCode());
                }
            });
        }
    }

    @Override
    public void bindListView(DataListContract.View2 dataView) {

        // Each call builds a fresh pager, so binding again replaces the pager that setKeyword and
        // setSelectedItems reload.
        createPager();

        pager.attachView(dataView);

        dataView.setPresenter(pager);

    }

    /**
     * The loader reads keyword and warehouseIds at the time each page loads, not when the pager is
     * built, so a reload after setKeyword searches with the new keyword.
     */
    protected void createPager() {

        // 从第 1 页开始，每页 30 条
        pager = new DataListPresenter(
                1,
                30,
                new DataLoader() {
                    @Override
                    public void loadPage(int page, int pageSize, final DataCallback<List<DataItem>> callback) {

                        // The second argument is "y" only when at least one warehouse id exists;
                        // warehouseIds is passed as is, including null.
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

                        repository.queryWarehouseGoods(searchRequest, new DataCallback<GoodsSearchResult>() {
                            @Override
                            public void onSuccess(GoodsSearchResult goodsSearchResult) {
                                List<DataItem> data = CollectionUtils.convert(
                                        goodsSearchResult.getModelPage().getRecords(),
                                        new CollectionUtils.Converter<CommodityModel, DataItem>() {
                                            @Override
                                            public DataItem convert(int position, CommodityModel from) {
                                                String modelIdStr = String.valueOf(from.getId());
                                                // A model already in the selection gets its fresh
                                                // data put into the existing wrapper, so its counts
                                                // and selected flag carry over to the new row; other
                                                // models get a new wrapper.
                                                ModelMultiUnitWrapper wrapper = selectedWrappers.get(modelIdStr);
                                                if (wrapper == null) {
                                                    wrapper = new ModelMultiUnitWrapper(from);
                                                } else {
                                                    wrapper.setModel(from);
                                                }
                                                DataItem item = new DataItem(String.valueOf(from.getId()), from.getCommodityName(), wrapper);
                                                // Stores the keyword in effect when this page was
                                                // loaded.
                                                item.putExtra("keyword", keyword);
                                                item.putExtra("selectable", !unselectableIds.contains(modelIdStr));
                                                return item;
                                            }
                                        });

                                callback.onSuccess(data);

                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                // Load errors are passed to the pager unchanged.
                                callback.onFailure(errCode, errMsg);
                            }
                        });
                    }
                });

    }

    @Override
    public void refreshSelectionCount() {
        // The count is the number of map entries, one for each distinct selected model id.
        List<ModelMultiUnitWrapper> selected = CollectionUtils.valuesToList(selectedWrappers);
        getView2().showSelectedCount(selected.size());
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        pager.reload();
    }

    @Override
    public void confirmSelection() {
        List<ModelMultiUnitWrapper> wrapperList = CollectionUtils.valuesToList(this.selectedWrappers);
        getView2().onSelectionConfirmed(wrapperList);
    }

    @Override
    public void previewSelection() {
        List<ModelMultiUnitWrapper> wrapperList = CollectionUtils.valuesToList(this.selectedWrappers);
        getView2().onPreviewConfirmed(wrapperList);
    }

    @Override
    public void onItemSelected(int position, boolean selected, DataItem dataItem) {
        ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) dataItem.getRaw();

        wrapper.setSelected(selected);

        if (selected) {
            // Selecting a row with no positive count puts 1 at unit index 0; for example, counts
            // [0, null] become a count of 1 for the first unit.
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

        // The row is redrawn before the map is updated; the selected count follows in
        // updateSelection.
        getView2().notifyItemChanged(position, dataItem);

        updateSelection(selected, wrapper);

    }

    /**
     * Selection follows the sum of the counts, with null treated as zero; for example, [0, 2] sums
     * to 2 and selects the row, while [0, 0] deselects it.
     */
    @Override
    public void onCountChanged(int position, int numberOfUnit, BigDecimal countByBigUnit, DataItem dataItem) {
        ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) dataItem.getRaw();
        wrapper.setCount(numberOfUnit, countByBigUnit);

        List<BigDecimal> counts = wrapper.getCounts();
        BigDecimal totalCount = BigDecimal.ZERO;
        for (BigDecimal count : counts) {
            if (count == null)
                count = BigDecimal.ZERO;
            totalCount = totalCount.add(count);
        }

        boolean selected = totalCount.compareTo(BigDecimal.ZERO) > 0;

        // The row is redrawn and the map updated only when the selected state actually flips, so
        // editing a count on a row that is already selected just stores the count.
        if (wrapper.isSelected() != selected) {
            wrapper.setSelected(selected);

            getView2().notifyItemChanged(position, dataItem);

            updateSelection(selected, wrapper);
        }

    }

    @Override
    public void setSelectedItems(List<ModelMultiUnitWrapper> items) {

        // Replaces the whole selection; the reload then rebuilds the rows so they pick up the new
        // wrappers.
        selectedWrappers.clear();

        if (!CollectionUtils.isEmpty(items)) {
            for (ModelMultiUnitWrapper wrapper : items) {
                selectedWrappers.put(String.valueOf(wrapper.getModel().getId()), wrapper);
            }
        }

        // The shown count comes from the map, not from the items list.
        getView2().showSelectedCount(selectedWrappers.size());

        pager.reload();
    }

    /**
     * put replaces any wrapper with the same id, and remove on an id that is absent does nothing,
     * so the shown count always equals the map size.
     */
    protected void updateSelection(boolean selected, ModelMultiUnitWrapper wrapper) {

        String modelIdStr = String.valueOf(wrapper.getModel().getId());

        if (selected) {
            selectedWrappers.put(modelIdStr, wrapper);
        } else {
            selectedWrappers.remove(modelIdStr);
        }

        List<ModelMultiUnitWrapper> selectedWrapperList = CollectionUtils.valuesToList(selectedWrappers);

        getView2().showSelectedCount(selectedWrapperList.size());

    }

}
