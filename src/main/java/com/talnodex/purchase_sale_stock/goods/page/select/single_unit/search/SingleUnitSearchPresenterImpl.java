/*
 * Lets the user search warehouse goods page by page and pick rows, keeping the picked wrappers in
 * a map keyed by the model id as a string. Each result row is built around the wrapper already in
 * that map when one exists. A row's flag, count and unit index are therefore the same object as
 * the map entry and survive reloads. Row events update the wrapper, refresh the row and push the
 * new selected count to the view. initList must run before search or replaceSelected, since both
 * reload through the list presenter it creates.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.single_unit.search;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.purchase_sale_stock.goods.util.GoodsFormatter;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelSingleUnitWrapper;
import com.talnodex.util.CollectionUtils;
import cn.talnodex.commodity.entity.CommodityModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SingleUnitSearchPresenterImpl extends BasePresenter<SingleUnitSearchContract.View2>
        implements SingleUnitSearchContract.Presenter {

    private final FallbackGoodsDataSource goodsRepository;

    /**
     * 已经选择的商品
     * 其中的ModelSingleUnitWrapper是从DataItem中持有的对象, 两个对象是同一个, 所以更改ModelSingleUnitWrapper的数量也会同步到DataItem中.
     */
    private final Map<String, ModelSingleUnitWrapper> selectedWrappers;

    /**
     * 禁选的商品id
     */
    private final Set<String> disabledIds;

    /**
     * Sent to the search request as "y" or "n". When true, both pre-selected wrappers and loaded
     * models go through GoodsFormatter.
     */
    private boolean multiUnit;

    private final String sourceType;

    /**
     * Read when each page loads, not when the list is built, so search must set it before
     * reloading; null until the first search.
     */
    private String keyword;

    /**
     * Created by initList; null before that.
     */
    private DataListPresenter listController;

    public SingleUnitSearchPresenterImpl(SingleUnitSearchContract.View2 view, List<ModelSingleUnitWrapper> selected,
            ArrayList<String> disabledIdList, boolean multiUnit, String sourceType) {
        attach(view);
        goodsRepository = FallbackGoodsDataSource.create();
        this.multiUnit = multiUnit;
        this.sourceType = sourceType;
        selectedWrappers = new HashMap<>();
        if (!CollectionUtils.isEmpty(selected)) {
            // Pre-selected wrappers are marked selected and keyed by model id; when two share an
            // id, the later one replaces the earlier.
            for (ModelSingleUnitWrapper wrapper : selected) {
                if (multiUnit) {
                    GoodsFormatter.formatWrapper(wrapper);
                }
                wrapper.setSelected(true);
                selectedWrappers.put(String.valueOf(wrapper.getModel().getId()), wrapper);
            }
        }

        disabledIds = new HashSet<>();
        if (disabledIdList != null) {
            disabledIds.addAll(disabledIdList);
        }
    }

    @Override
    public void initList(DataListContract.View2 view) {
        listController = new DataListPresenter(1, 30, new DataLoader() {
            @Override
            public void loadPage(int start, int pageSize, final DataCallback<List<DataItem>> callback) {
                // The request is rebuilt on every page load from the current keyword, so paging
                // after a new search uses the new term.
                GoodsSearchRequest request = new GoodsSearchRequest(keyword, null, multiUnit ? "y" : "n", sourceType, start,
                        pageSize, null, "n","n");
                goodsRepository.queryWarehouseGoods(request, new DataCallback<GoodsSearchResult>() {
                    @Override
                    public void onSuccess(GoodsSearchResult goodsSearchResult) {
                        List<DataItem> dataItems = CollectionUtils.convertAll(goodsSearchResult.getModelPage().getRecords(),
                                new CollectionUtils.Converter<CommodityModel>() {
                                    @Override
                                    public DataItem convert(int index, CommodityModel commodityModel) {
                                        if (multiUnit) {
                                            GoodsFormatter.formatModel(commodityModel);
                                        }
                                        String modelId = String.valueOf(commodityModel.getId());
                                        // Reusing the stored wrapper and only swapping in the
                                        // fresh model keeps the chosen count and flag on the row
                                        // after a reload or a new search; new wrappers start from
                                        // the plain model.
                                        ModelSingleUnitWrapper wrapper = selectedWrappers.get(modelId);
                                        if (wrapper == null) {
                                            wrapper = new ModelSingleUnitWrapper(commodityModel);
                                        } else {
                                            wrapper.setModel(commodityModel);
                                        }
                                        DataItem item = new DataItem(String.valueOf(commodityModel.getId()),
                                                commodityModel.getCommodityName(), wrapper);
                                        item.putExtra("keyword", keyword);
                                        // Rows whose id was passed in the disabled list are
                                        // flagged unselectable; this flag travels only in the item
                                        // extras.
                                        item.putExtra("selectable", !disabledIds.contains(modelId));
                                        return item;
                                    }
                                });
                        callback.onSuccess(dataItems);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onError(errorCode, message);
                    }
                });
            }
        });
        // Attaching the list presenter and handing it to the view lets the list view request pages
        // through the loader above.
        listController.attachView(view);
        view.setPresenter(listController);
    }

    @Override
    public void refreshSelectedCount() {
        List<ModelSingleUnitWrapper> wrappers = CollectionUtils.valuesToList(selectedWrappers);
        getView2().showSelectedCount(wrappers.size());
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        listController.reload();
    }

    @Override
    public void confirmSelection() {
        List<ModelSingleUnitWrapper> wrappers = CollectionUtils.valuesToList(selectedWrappers);
        getView2().showSelection(wrappers);
    }

    @Override
    public void openSelectedDetails() {
        List<ModelSingleUnitWrapper> selected = CollectionUtils.valuesToList(selectedWrappers);
        getView2().showDetails(selected);
    }

    @Override
    public void toggleSelected(int position, boolean selected, DataItem item) {
        ModelSingleUnitWrapper wrapper = (ModelSingleUnitWrapper) item.getRaw();
        wrapper.setSelected(selected);
        // Selecting starts the count at 1 and deselecting resets it to 0, so a toggled row never
        // keeps an earlier count.
        wrapper.setCount(new BigDecimal(selected ? 1 : 0));
        getView2().refreshItem(position, item);
        updateSelection(selected, wrapper);
    }

    @Override
    public void changeCount(int position, BigDecimal count, DataItem item) {
        ModelSingleUnitWrapper wrapper = (ModelSingleUnitWrapper) item.getRaw();

        wrapper.setCount(count);

        // The count alone decides selection. For example, a selected row set to 0 becomes
        // unselected and leaves the map, while an unselected row set to 2.5 joins it. When the
        // flag already matches, only the count changes and neither the row nor the total is
        // refreshed. count must not be null.
        boolean selected = count.compareTo(BigDecimal.ZERO) > 0;
        if (wrapper.isSelected() != selected) {
            wrapper.setSelected(selected);
            getView2().refreshItem(position, item);
            updateSelection(selected, wrapper);
        }
    }

    @Override
    public void setUnitIndex2(int position, int index, DataItem item) {
        ModelSingleUnitWrapper wrapper = (ModelSingleUnitWrapper) item.getRaw();
        // Only the shared wrapper changes and no row refresh or count update follows; a selected
        // wrapper in the map still sees the new index because it is the same object.
        wrapper.setUnitIndex(index);
    }

    @Override
    public void replaceSelected(List<ModelSingleUnitWrapper> wrapperList) {
        // The map is rebuilt from the given list. The list then reloads, so each row picks up the
        // new wrapper for its id through the converter in initList.
        selectedWrappers.clear();
        if (!CollectionUtils.isEmpty(wrapperList)) {
            for (ModelSingleUnitWrapper wrapper : wrapperList) {
                selectedWrappers.put(String.valueOf(wrapper.getModel().getId()), wrapper);
            }
        }
        getView2().showSelectedCount(CollectionUtils.countItems(wrapperList));
        listController.reload();
    }

    private void updateSelection(boolean selected, ModelSingleUnitWrapper wrapper) {
        // The map holds at most one entry per model id, so the reported count is the number of
        // distinct selected models.
        String modelId = String.valueOf(wrapper.getModel().getId());
        if (selected) {
            selectedWrappers.put(modelId, wrapper);
        } else {
            selectedWrappers.remove(modelId);
        }
        List<ModelSingleUnitWrapper> wrapperList = CollectionUtils.valuesToList(selectedWrappers);
        getView2().showSelectedCount(wrapperList.size());
    }
}
