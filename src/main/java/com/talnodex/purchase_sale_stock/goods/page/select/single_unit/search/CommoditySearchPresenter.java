/*
 * Supplies a paged list of goods models that match a keyword, for the customer of the cart
 * calculator. setListView builds a DataListPresenter whose loader queries the goods data source
 * page by page. The loader turns each CommodityModel into a DataItem keyed by its id, and
 * setListView then tells the view it is ready. search() stores the keyword and reloads the list.
 * Before setListView, search() only stores the keyword, which a later load then uses.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.single_unit.search;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchResult;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 下单搜索商品规格: 按关键字分页查询该购物车客户可下单的规格, 每行的 raw 为 CommodityModel。
 * queryPromotion 为 true 时同时查询促销信息。
 */
public class CommoditySearchPresenter implements SearchContract.Presenter {
    /**
     * Rows per request; each loadPage call asks for this many.
     */
    private static final int PAGE_SIZE = 30;

    private final SearchContract.View view;
    private final boolean queryPromotion;
    private final CartCalculator calculator;
    private final FallbackGoodsDataSource goodsRepository = FallbackGoodsDataSource.create();
    private DataListPresenter listController;
    private String keyword;

    public CommoditySearchPresenter(SearchContract.View view, boolean queryPromotion, CartCalculator calculator) {
        this.view = view;
        this.queryPromotion = queryPromotion;
        this.calculator = calculator;
    }

    @Override
    public void setListView(DataListContract.View2 listView) {
        // Pages are numbered from 1 here.
        listController = new DataListPresenter(1, PAGE_SIZE, new DataLoader() {
            @Override
            public void loadPage(int page, int pageSize, final DataCallback<List<DataItem>> callback) {
                // The keyword is read when a page loads, so search() sets it before the reload.
                GoodsSearchRequest request = new GoodsSearchRequest(keyword, null, "y",
                        calculator.getOwner().getCustomerCode(), page, pageSize, null, "y", queryPromotion ? "y" : "n");
                goodsRepository.queryGoods(request, new DataCallback<GoodsSearchResult>() {
                    @Override
                    public void onSuccess(GoodsSearchResult result) {
                        // A null result or a missing model page gives an empty page, not an error.
                        List<CommodityModel> models = result == null || result.getModelPage() == null
                                ? new ArrayList<CommodityModel>() : result.getModelPage().getRecords();
                        callback.onSuccess(CollectionUtils.convert(models, new CollectionUtils.Converter<CommodityModel, DataItem>() {
                            @Override
                            public DataItem convert(int index, CommodityModel model) {
                                // The model id becomes the item id and its name the title; the
                                // model itself stays on the item as its raw value for the row to
                                // bind.
                                DataItem item = new DataItem(String.valueOf(model.getId()), model.getCommodityName(), model);
                                // Each row stores the keyword that was in force when its page was
                                // converted.
                                item.putExtra("keyword", keyword);
                                return item;
                            }
                        }));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Errors are passed to the list unchanged.
                        callback.onError(errorCode, message);
                    }
                });
            }
        });
        listController.attachView(listView);
        // The list view and its presenter are linked both ways before onSearchReady, so the screen
        // can search as soon as it is told it is ready.
        listView.setPresenter(listController);
        view.onSearchReady();
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        // Before setListView there is no list to reload, so only the keyword is kept.
        if (listController != null) {
            listController.reload();
        }
    }
}
