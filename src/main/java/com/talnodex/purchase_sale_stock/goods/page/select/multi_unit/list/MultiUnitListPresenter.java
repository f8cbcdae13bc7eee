/*
 * Drives a goods-model picker that pages on-sale models from goodsService and keeps the chosen
 * ones in the inherited selectedWrappers map, keyed by the model id as a string. Each loaded model
 * is wrapped, and a model already in the map reuses its wrapper, so earlier quantities and the
 * selected flag carry across pages and reloads. Unless selectOnly is set, choosing a row or giving
 * it a positive quantity unchecks the others, empties the map and redraws the previously
 * remembered row, tracked by selectedIndex and selectedItem. setCommodityList or restoreSelection
 * should run before start, which reports the map's size to the page.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import cn.talnodex.commodity.entity.CommodityModel;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsWarehouse;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiUnitListPresenter extends GoodsMultiUnitListPresenter {

    /**
     * When true, choosing a row does not clear the other choices, and count edits go to the
     * superclass.
     */
    private boolean selectOnly = false;
    private DataItem selectedItem;
    /**
     * -1 means no remembered row; otherwise it is the list position of the row last chosen in
     * single-choice mode.
     */
    private int selectedIndex = -1;
    private ArrayList<CommodityModel> commodityList = new ArrayList<>();

    public MultiUnitListPresenter(ListContract.ContractPresenter contractPresenter, ArrayList<String> excludedGoodsCodes, ArrayList<GoodsWarehouse> goodsWarehouses) {
        super(contractPresenter, excludedGoodsCodes, goodsWarehouses);
        // Restricts the query filter to on-sale goods before any page is requested.
        filter.setListStatus(GoodsListStatus.ON_SALE);
    }

    public void setCommodityList(ArrayList<CommodityModel> commodityList) {
        this.commodityList = commodityList;
        if (CollectionUtils.isEmpty(this.commodityList)) {
            return;
        }
        // Each given model starts chosen with a quantity of 1 in its first unit; a model id that
        // repeats in the list keeps only the last wrapper.
        for (CommodityModel commodityModel : this.commodityList) {
            ModelMultiUnitWrapper wrapper = new ModelMultiUnitWrapper(commodityModel);
            wrapper.setSelected(true);
            wrapper.setCount(0, new BigDecimal(1));
            selectedWrappers.put(String.valueOf(commodityModel.getId()), wrapper);
        }
    }

    public void restoreSelection(ArrayList<ModelMultiUnitWrapper> selectedWrappers) {
        if (CollectionUtils.isEmpty(selectedWrappers)) return;
        for (ModelMultiUnitWrapper item : selectedWrappers) {
            // An entry keyed by an id already in the map is replaced by the incoming wrapper.
            item.setSelected(true);
            this.selectedWrappers.put(String.valueOf(item.getModel().getId()), item);
        }
    }

    public void setSelectOnly(boolean selectOnly) {
        this.selectOnly = selectOnly;
    }

    @Override
    protected void createDataSource() {
        dataList = new DataListPresenter(1, 30, new DataLoader() {

            @Override
            public void loadPage(int index, int pageSize, final DataCallback<List<DataItem>> callback) {
                // Absolute position of the page's first row, used to turn a converter index into a
                // list position: page 3 with size 30 starts at 60.
                final int pageOffset = (index - 1) * pageSize;
                goodsService.getGoodsModelList(filter, index, pageSize, new com.talnodex.base.callback.DataCallback<List<CommodityModel>>() {
                    @Override
                    public void onSuccess(List<CommodityModel> data) {
                        List<DataItem> products = CollectionUtils.map(data, new CollectionUtils.Converter<CommodityModel, DataItem>() {
                            @Override
                            public DataItem convert(int index, CommodityModel model) {
                                DataItem dataItem;
                                String key = String.valueOf(model.getId());
                                // A model already chosen reuses its wrapper so its counts survive;
                                // only the model data is refreshed from the server.
                                ModelMultiUnitWrapper wrapper = selectedWrappers.get(key);
                                if (wrapper == null) {
                                    wrapper = new ModelMultiUnitWrapper(model);
                                    dataItem = new DataItem(key, model.getCommodityName(), wrapper);
                                } else {
                                    wrapper.setModel(model);
                                    wrapper.setSelected(true);
                                    dataItem = new DataItem(key, model.getCommodityName(), wrapper);
                                    // In single-select mode, remember the row so it can be redrawn
                                    // unchecked when another row is chosen. The index is the
                                    // converter's index for this page's data plus the page offset.
                                    if (!selectOnly) {
                                        selectedIndex = pageOffset + index;
                                        selectedItem = dataItem;
                                    }
                                }
                                return dataItem;
                            }
                        });
                        callback.onSuccess(products);
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        callback.onError(errCode, message);
                    }
                });

            }
        });

    }

    /**
     * Applies a checkbox change from a row. Checking a wrapper with no positive count sets its
     * first unit to 1, so a newly checked model carries at least that quantity.
     */
    @Override
    public void onItemSelectChanged(int index, boolean status, DataItem dataItem) {
        ModelMultiUnitWrapper multiUnitWrapper = (ModelMultiUnitWrapper) dataItem.getRaw();
        multiUnitWrapper.setSelected(status);
        //选中没有数量时则默认第一项数量改为1
        if (status) {
            boolean existCount = false;
            for (BigDecimal count : multiUnitWrapper.getCounts()) {
                if (count != null && count.compareTo(BigDecimal.ZERO) > 0) {
                    existCount = true;
                    break;
                }
            }
            if (!existCount) {
                multiUnitWrapper.setCount(0, BigDecimal.ONE);
            }
        }
        if (status && !selectOnly) {
            // Single choice: every other stored wrapper is unchecked and the map is emptied. The
            // old row is redrawn before the new one is remembered, so its checkbox turns off.
            for (Map.Entry<String, ModelMultiUnitWrapper> entry : selectedWrappers.entrySet()) {
                ModelMultiUnitWrapper wrapper = entry.getValue();
                if (multiUnitWrapper != wrapper) {
                    wrapper.setSelected(false);
                }
            }
            selectedWrappers.clear();
            if (selectedIndex >= 0) {
                getView2().presentItem(selectedIndex, selectedItem);
            }
            selectedIndex = index;
            selectedItem = dataItem;
        } else if (!status && !selectOnly) {
            selectedIndex = -1;
            selectedItem = null;
        }
        getView2().presentItem(index, dataItem);
        // Runs last, after the map has been cleared and the row redrawn, so the inherited handler
        // sees the new state.
        onSelectionChanged(status, multiUnitWrapper);
    }

    /**
     * Applies a quantity edit. Outside selectOnly, the row's checked state follows its total:
     * counts [0, 2] sum to 2, which checks the row and makes it the only choice, while all zero or
     * null counts sum to 0 and uncheck it.
     */
    @Override
    public void onItemCountChanged(int position, int unitIndex, BigDecimal count, DataItem dataItem) {
        if (selectOnly) {
            super.onItemCountChanged(position, unitIndex, count, dataItem);
        } else {
            ModelMultiUnitWrapper multiUnitWrapper = (ModelMultiUnitWrapper) dataItem.getRaw();
            multiUnitWrapper.setCount(unitIndex, count);
            List<BigDecimal> countList = multiUnitWrapper.getCounts();
            BigDecimal totalAmountUnits = BigDecimal.ZERO;
            for (BigDecimal item : countList) {
                totalAmountUnits = totalAmountUnits.add(item == null ? BigDecimal.ZERO : item);
            }
            boolean checked = totalAmountUnits.compareTo(BigDecimal.ZERO) > 0;
            if (checked) {
                for (Map.Entry<String, ModelMultiUnitWrapper> entry : selectedWrappers.entrySet()) {
                    ModelMultiUnitWrapper wrapper = entry.getValue();
                    if (multiUnitWrapper != wrapper) {
                        wrapper.setSelected(false);
                    }
                }
                selectedWrappers.clear();
                // The old row is redrawn only if it is a different row; the current row is redrawn
                // below in any case.
                if (selectedIndex >= 0 && selectedIndex != position) {
                    getView2().presentItem(selectedIndex, selectedItem);
                }
                selectedIndex = position;
                selectedItem = dataItem;
            } else if (selectedIndex == position) {
                selectedIndex = -1;
                selectedItem = null;
            }
            multiUnitWrapper.setSelected(checked);
            getView2().presentItem(position, dataItem);
            onSelectionChanged(checked, multiUnitWrapper);
        }
    }

    @Override
    public void start() {
        super.start();

        // Counts wrappers placed by setCommodityList, restoreSelection or earlier choices.
        int selectCount = selectedWrappers.size();
        getView2().presentPage(selectCount);
    }

    @Override
    public void mergeSelectedWrappers(List<ModelMultiUnitWrapper> selectedItems) {
        if (CollectionUtils.isEmpty(selectedItems)) return;
        for (ModelMultiUnitWrapper item : selectedItems) {
            CommodityModel model = item.getModel();
            String key = String.valueOf(model.getId());
            ModelMultiUnitWrapper multiUnitWrapper = selectedWrappers.get(key);
            if (multiUnitWrapper == null) {
                multiUnitWrapper = new ModelMultiUnitWrapper(model);
                // A model not yet stored replaces all the others unless selectOnly is set; a model
                // already stored keeps its place.
                if (!selectOnly) selectedWrappers.clear();
                selectedWrappers.put(key, multiUnitWrapper);
            }
            multiUnitWrapper.setUnitIndex(item.getUnitIndex());
            final List<BigDecimal> counts = item.getCounts();
            // Adds counts unit by unit, treating null as zero: stored [1, null] merged with [2, 3]
            // gives [3, 3]. The result has the stored list's length and reads the incoming counts
            // at the same indexes.
            multiUnitWrapper.setCounts(CollectionUtils.map(multiUnitWrapper.getCounts(), new CollectionUtils.Converter<BigDecimal, BigDecimal>() {
                @Override
                public BigDecimal convert(int index, BigDecimal count) {
                    BigDecimal countItem = counts.get(index);
                    BigDecimal countSum = countItem == null ? BigDecimal.ZERO : countItem;
                    count = count == null ? BigDecimal.ZERO : count;
                    return countSum.add(count);
                }
            }));
        }
        getView2().presentPage(selectedWrappers.size());
        // Reloading lets loaded rows pick up the merged wrappers, which the loader marks as
        // selected.
        dataList.reload();
    }
}
