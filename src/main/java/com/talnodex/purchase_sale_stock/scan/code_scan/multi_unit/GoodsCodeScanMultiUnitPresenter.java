/*
 * Drives the multi-unit scan screen. A scanned code is looked up on a pooled background thread,
 * and the outcome is posted to the main thread, where it becomes an error, a pick list or a single
 * match. In mode 1, single matches feed wrapperList, which holds the rows on screen in display
 * order. Row changes are reported to the view with insert, update, move or remove calls at the
 * same indices. submit then hands that list to the view.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit;

import android.support.annotation.UiThread;

import cn.talnodex.commodity.entity.CommodityModel;

import com.talnodex.StringResources;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.SoundUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫一扫搜索的 presenter
 *
 */

public class GoodsCodeScanMultiUnitPresenter extends BasePresenter<GoodsCodeScanMultiUnitContract.View>
        implements GoodsCodeScanMultiUnitContract.Presenter {
    private final FallbackGoodsDataSource repository;
    /**
     * 商品的模式
     */
    private final int mode;
    /**
     * The constructor overwrites this default. When it is false, each goods added through
     * onGoodsScannedWithUnit replaces every existing row.
     */
    private boolean appendMode = true;
    /**
     * Rows in display order, with index 0 at the top. Each row holds a goods, its per-unit counts
     * and the chosen unit index.
     */
    private final List<ModelMultiUnitWrapper> wrapperList;
    /**
     * Passed to every code search along with the code.
     */
    private GoodsListStatus goodsFilter;

    public GoodsCodeScanMultiUnitPresenter(GoodsCodeScanMultiUnitContract.View view, int mode, boolean appendMode, GoodsListStatus goodsFilter) {
        attach(view);
        this.mode = mode;
        this.repository = FallbackGoodsDataSource.create();
        this.wrapperList = new ArrayList<>();
        this.appendMode = appendMode;
        this.goodsFilter = goodsFilter;
    }

    /**
     * Attaches the list view to a DataListPresenter spanning 0 to Integer.MAX_VALUE, whose loader
     * answers every page request with a null list.
     */
    @Override
    public void loadGoodsPage(DataListContract.View2 view) {
        DataListPresenter presenter = new DataListPresenter(0, Integer.MAX_VALUE, new DataLoader() {
            @Override
            public void loadPage(int start, int num, DataCallback<List<DataItem>> callback) {
                callback.onSuccess(null);
            }
        });
        presenter.attachView(view);
        view.setPresenter(presenter);
    }

    @Override
    public void onCodeScanned(final String code) {
        // The lookup runs on the cached pool. Each outcome is posted back to the main thread,
        // because the view calls and handleScannedGoods must run there.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.searchGoodsByStatus(code, goodsFilter, new DataCallback<List<CommodityModel>>() {
                    @Override
                    public void onSuccess(final List<CommodityModel> list) {
                        int size = CollectionUtils.size(list);
                        // The match count picks the branch. With 0 matches, the error sound plays
                        // and a not-found message is shown. With 1, the goods is acted on
                        // directly. With 2 or more, the whole list goes to the view to choose
                        // from.
                        if (size == 0) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    SoundUtils.play(R.raw.duang);
                                    getView().showError(StringResources.getString(R.string.zhaobudaopipeideshangpin));
                                    getView().refreshList();
                                }
                            });
                        } else if (size == 1) {
                            //单一商品
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    SoundUtils.play(R.raw.di);
                                    final CommodityModel goods = list.get(0);
                                    // With a mode other than 0 or 1, a single match only plays the
                                    // sound.
                                    if (mode == 0) {
                                        getView().showScannedGoods(goods);
                                        getView().refreshList();
                                    } else if (mode == 1) {
                                        handleScannedGoods(goods);
                                    }
                                }
                            });
                        } else {
                            //多种商品
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    SoundUtils.play(R.raw.di);
                                    getView().showGoodsList(list);
                                    getView().refreshList();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int code, final String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SoundUtils.play(R.raw.duang);
                                getView().showError(message);
                                getView().refreshList();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same mode split as a single search match, but with no sound or refresh, and it runs on the
     * caller's thread.
     */
    @Override
    public void onGoodsScanned(CommodityModel goods) {
        if (mode == 0) {
            getView().showScannedGoods(goods);
        } else if (mode == 1) {
            handleScannedGoods(goods);
        }
    }

    @UiThread
    private void handleScannedGoods(final CommodityModel goods) {
        // Ids are compared as strings, and the first row whose goods has the same id is the hit.
        final String id = String.valueOf(goods.getId());
        //查找该商品是否已在列表中
        int hit = CollectionUtils.indexOf(wrapperList, new CollectionUtils.ItemMatcher<ModelMultiUnitWrapper>() {
            @Override
            public boolean matches(int index, ModelMultiUnitWrapper wrapper) {
                return String.valueOf(wrapper.getModel().getId()).equals(id);
            }
        });
        if (hit == -1) {
            // A goods not yet listed is only passed to showSelectedGoods; no row is added here.
            getView().showSelectedGoods(goods);
        } else {
            //更新,增加一个数量,并提到首位.
            ModelMultiUnitWrapper wrapper = wrapperList.get(hit);
            // A repeat scan adds one to the count of the row's chosen unit, so a count of 2
            // becomes 3.
            BigDecimal old = wrapper.getCount(wrapper.getUnitIndex());
            BigDecimal newCount = old.add(BigDecimal.ONE);
            wrapper.setCount(wrapper.getUnitIndex(), newCount);
            //更新自己
            getView().onItemUpdated(hit, wrapper);
            //移动到首位置
            if (hit != 0) {
                CollectionUtils.move(wrapperList, hit, 0);
                getView().onItemMoved(hit, 0);
            }
            getView().scrollToPosition(0);
            getView().refreshList();
        }
    }

    @Override
    public void onGoodsScannedWithUnit(CommodityModel goods, int unitIndex) {
        // Builds a new row with a count of one on the chosen unit and inserts it at the top.
        ModelMultiUnitWrapper wrapper = new ModelMultiUnitWrapper(goods);
        wrapper.setUnitIndex(unitIndex);
        wrapper.setCount(unitIndex, BigDecimal.ONE);
        if (!appendMode) {
            wrapperList.clear();
        }
        wrapperList.add(0, wrapper);
        DataItem item = new DataItem(String.valueOf(goods.getId()), goods.getCommodityName(), wrapper);
        getView().onItemInserted(0, item);
        // setEmptyVisible(true) is sent only when this insert creates the first row; removeWrapper
        // sends false when the last row goes.
        if (wrapperList.size() == 1) {
            getView().setEmptyVisible(true);
        }
        getView().scrollToPosition(0);
    }

    @Override
    public void deleteItem(int position) {
        removeWrapper(position);
    }

    @Override
    public void onUnitCountChanged(int position, int unitPosition, BigDecimal count, DataItem dataItem) {
        // position must index wrapperList or List.get throws. The new count replaces the old one
        // for that unit only.
        ModelMultiUnitWrapper wrapper = wrapperList.get(position);
        wrapper.setCount(unitPosition, count);
        getView().onItemUpdated(position, wrapper);
    }

    @Override
    public void onUnitCheckClicked(int position, int unitPosition, DataItem dataItem) {
        ModelMultiUnitWrapper wrapper = wrapperList.get(position);
        // Changes which unit later repeat scans increment; the counts stay as they were.
        wrapper.setUnitIndex(unitPosition);
        getView().onItemUpdated(position, wrapper);
    }


    private void removeWrapper(int position) {
        // Removing shifts each later row up by one, the same shift the view is told about.
        wrapperList.remove(position);
        getView().onItemRemoved(position);
        if (wrapperList.size() == 0) {
            getView().setEmptyVisible(false);
        }
    }

    @Override
    public void submit() {
        // Only mode 1 submits, and it passes the presenter's own list rather than a copy.
        if (mode == 1) {
            getView().showWrappers(wrapperList);
        }
    }
}
