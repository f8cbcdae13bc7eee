/*
 * Shows the gifts given by the cart's promotions as a single list page. newInstance packs the cart
 * type, the two display flags and a promotion id into the arguments bundle. initPresenter builds a
 * DataListPresenter whose loader turns each gift commodity from dataSource into a DataItem and
 * hands them all to the callback. It then attaches the presenter to listFragment and reloads at
 * once, so listFragment and dataSource must be ready before initPresenter runs.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.talnodex.commodity.entity.CommodityEntity;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择赠品
 */
public class SelectPromotionalGiftFragment extends SelectCommodityFragment {

    /**
     * The promotion id goes under the key intent_group_promotion_id and each other value under its
     * parameter name; nothing in this class reads them back.
     */
    public static SelectPromotionalGiftFragment newInstance(CartType cartType, boolean showPromotion, long promotionId, boolean showLeastList) {
        SelectPromotionalGiftFragment fragment = new SelectPromotionalGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cartType", cartType);
        bundle.putBoolean("showPromotion", showPromotion);
        bundle.putBoolean("showLeastList", showLeastList);
        bundle.putLong("intent_group_promotion_id", promotionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Gifts come from dataSource as one list. pageSize is not applied, and each load hands
        // over the whole list.
        listPresenter = new DataListPresenter(1, pageSize, new DataLoader() {
            @Override
            public void loadPage(final int pageNum, int pageSize, final DataCallback<List<DataItem>> callBack) {
                List<DataItem> allList = new ArrayList<>();

                // getGifts fetches each gift commodity with its own synchronous request, so one
                // load waits for all of those requests in turn.
                List<DataItem> giftList = CollectionUtils.map(dataSource.getGifts(), new CollectionUtils.Converter<CommodityEntity, DataItem>() {
                    @Override
                    public DataItem convert(int index, CommodityEntity commodityEntity) {
                        // The item has no code or name of its own; the list gets only the raw
                        // commodity and the itemType extra of 2.
                        DataItem dataItem = new DataItem(null, null);
                        dataItem.setRaw(commodityEntity);
                        dataItem.putExtra("itemType", Integer.valueOf(2));
                        return dataItem;
                    }
                });
                allList.addAll(giftList);
                callBack.onSuccess(allList);

                // 无赠品的提示
                if (pageNum == 1 && allList.size() == 0) {
                    // The empty view shows only for an empty first page. It is posted to the main
                    // looper because showEmptyState changes views and loadPage need not run on the
                    // UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyState(true);
                        }
                    });
                }
            }
        });
        listPresenter.attachView(listFragment);
        listFragment.setPresenter(listPresenter);
        // Loading starts as soon as the presenter is wired, so the gifts are fetched the moment
        // initPresenter runs.
        listPresenter.reload();
    }
}
