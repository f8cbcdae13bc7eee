/*
 * Shows a paged, sectioned list of commodities for one cart type and forwards quantity changes
 * made in its rows to the cart calculation. A DataListPresenter asks the anonymous DataLoader for
 * each page. The loader may reload the cart, puts recent purchases first on an unfiltered first
 * page, tags every item with itemType 1 (recent) or 2 (all) and hands the list back. The
 * interceptor on the child DataListFragment switches the status layer and rebuilds the section
 * headers from those tags on each load. Row edits arrive in onCartItemsUpdated, wait 500 ms in a
 * weak-referencing handler and are then calculated on a pool thread.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talnodex.commodity.entity.CommodityEntity;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.page.list.CommodityItemHolder;
import com.talnodex.purchase_sale_stock.goods.page.list.CommodityPredicate;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.data.CommodityDataSource;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.entity.CommodityFilter;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.recyclerView.decoration.section.SectionAdapter;
import com.talnodex.widget.recyclerView.decoration.section.SectionItem;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged commodity list for one cart. The first page can open with a "recent purchases" block
 * before "all goods". test() implements CommodityPredicate against the current search key.
 */
public class SelectCommodityFragment extends BaseFragment implements
        CommodityItemHolder.CartUpdateListener, CommodityPredicate {
    /**
     * The host activity may assign its own filter object here, as the gift activity does, so both
     * then work on the same instance. setFilter replaces it, search() changes its key in place,
     * and both the loader and test() read it.
     */
    CommodityFilter filter = new CommodityFilter();
    protected CommodityDataSource dataSource;
    protected CartRemoteApi cartApi;
    private DataListAdapter adapter;//列表Adapter
    protected DataListFragment listFragment;//列表页面
    protected DataListPresenter listPresenter;//列表Presenter
    private HLayerFrameLayout pageStatusLayout;//页面加载中、无数据、加载失败导航
    private FragmentManager fragmentManager;
    protected CartType cartType;
    private boolean showPromotion = true;     //是否显示促销
    private boolean showLeastList = true;
    private boolean hasGroupPromotion = false;
    /**
     * -1 means no group promotion; any id above 0 turns hasGroupPromotion on and raises the page
     * size from 10 to 100.
     */
    private long groupPromotionId = -1;
    private SectionAdapter sectionAdapter;
    private LayoutInflater inflater;
    protected int pageSize = 10;
    /**
     * Per-cart-type instance from CartCalculator.getInstance; the data source, the cart API and
     * every row holder use this same calculator.
     */
    private CartCalculator cartCalculator;

    @Override
    protected void initData(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(getContext());
        // Arguments must be set, and newInstance always sets them; a missing key leaves the field
        // default, and a missing cartType falls back to new CartType("100", true).
        if (getArguments().containsKey("cartType")) {
            cartType = (CartType) getArguments().getSerializable("cartType");
        } else {
            cartType = new CartType("100", true);
        }
        if (getArguments().containsKey("showPromotion")) {
            showPromotion = getArguments().getBoolean("showPromotion");
        }
        if (getArguments().containsKey("showLeastList")) {
            showLeastList = getArguments().getBoolean("showLeastList");
        }
        // newInstance always writes this key, so the outcome rests on the value. For example 0 or
        // -1 gives hasGroupPromotion false and pageSize 10, while 57 gives true and 100.
        if (getArguments().containsKey("intent_group_promotion_id")) {
            groupPromotionId = getArguments().getLong("intent_group_promotion_id", -1);
            hasGroupPromotion = groupPromotionId > 0;
        }
        pageSize = hasGroupPromotion ? 100 : 10;
        cartCalculator = CartCalculator.getInstance(cartType);
        fragmentManager = getChildFragmentManager();
        dataSource = new CommodityDataSource(cartCalculator);
        cartApi = new CartRemoteApi(cartCalculator);
    }

    /**
     * Packs the four options into the arguments bundle that initData reads later; a
     * groupPromotionId of 0 or less means none.
     */
    public static SelectCommodityFragment newInstance(CartType cartType, boolean showPromotion, long groupPromotionId, boolean showLeastList) {
        SelectCommodityFragment fragment = new SelectCommodityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cartType", cartType);
        bundle.putBoolean("showPromotion", showPromotion);
        bundle.putBoolean("showLeastList", showLeastList);
        bundle.putLong("intent_group_promotion_id", groupPromotionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_commodity_fragment;
    }

    @Override
    protected void initView(View rootView) {
        // initList needs fragmentManager and inflater, which initData sets, so initData has to run
        // first.
        initList();
        pageStatusLayout = (HLayerFrameLayout) rootView.findViewById(R.id.fl_status);
    }

    @Override
    protected void initPresenter() {
        // Starts at page 1 with the size chosen in initData. The loader reports through callback,
        // and a successful first page with no items also switches the status layout to the empty
        // message.
        listPresenter = new DataListPresenter(1, pageSize, new DataLoader() {
            @Override
            public void loadPage(int pageIndex, int pageSize, final DataCallback<List<DataItem>> callback) {
                // Before every page the cart is reloaded for buy and refund carts, but never for
                // re-buy carts.
                if (!cartType.isReBuy() && (cartType.isBuy() || cartType.isRefund())) {
                    cartApi.reloadCart();
                }
                List<DataItem> datas = new ArrayList<>();
                try {
                    // Recent purchases come first only on page 1 of an unfiltered buy or order
                    // cart, so later pages and filtered searches hold only itemType 2 items.
                    // Example: 3 recent and 10 found gives a first page of 13 items, more than
                    // pageSize.
                    if (!filter.hasFilter() && pageIndex == 1 && (cartType.isBuy() || cartType.isOrder())) {
                        final List<CommodityEntity> recentCommodities = dataSource.getRecentCommodities();
                        List<DataItem> recentBuys = CollectionUtils.convert(recentCommodities, new CollectionUtils.Converter<CommodityEntity, DataItem>() {
                            @Override
                            public DataItem convert(int index, CommodityEntity obj) {
                                DataItem item = new DataItem(null, null);
                                item.setRaw(obj);
                                item.putExtra("itemType", 1);//最近购买
                                return item;
                            }
                        });
                        datas.addAll(recentBuys);
                    }
                    List<CommodityEntity> commodities = dataSource.searchCommodities(filter, pageIndex, pageSize);
                    List<DataItem> allCommodities = CollectionUtils.convert(commodities, new CollectionUtils.Converter<CommodityEntity, DataItem>() {
                        @Override
                        public DataItem convert(int index, CommodityEntity obj) {
                            DataItem item = new DataItem(null, null);
                            item.setRaw(obj);
                            item.putExtra("itemType", 2);//全部商品
                            return item;
                        }
                    });
                    datas.addAll(allCommodities);
                    callback.onSuccess(datas);
                } catch (IOException e) {
                    // On failure the error code is -1. A failed page returns here and does not
                    // reach the empty-state post below.
                    callback.onError(-1, e.toString());
                    return;
                }
                // Reached only after a successful load. The empty state is posted to the main
                // looper so the view change runs on the UI thread whichever thread called
                // loadPage.
                if (pageIndex == 1 && datas.size() == 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyState(true);
                        }
                    });
                }
            }
        });
        // Presenter and list fragment are linked both ways before reload() asks for page 1;
        // listFragment must already exist, so initList has to run before this.
        listPresenter.attachView(listFragment);
        listFragment.setPresenter(listPresenter);
        listPresenter.reload();//手动调用第一页加载数据
    }

    /**
     * Replaces the whole filter and reloads from page 1, so the recent-purchase block returns only
     * if the new filter has nothing set.
     */
    public void setFilter(CommodityFilter f) {
        this.filter = f;
        listPresenter.reload();//手动调用第一页加载数据
    }

    /**
     * Only changes the key and redraws the visible rows; nothing is reloaded. Rows can reach the
     * new key through test(), because this fragment is handed to each CommodityItemHolder.
     */
    public void search(String text) {
        this.filter.setSearchKey(text);
        adapter.notifyDataSetChanged();
    }

    private void initList() {
        // Reuses a DataListFragment already in the container, such as one restored by the fragment
        // manager, instead of adding a second one.
        Fragment fg = fragmentManager.findFragmentById(R.id.fl_list_container_in_select_commodity);
        if (fg != null && fg instanceof DataListFragment) {
            listFragment = (DataListFragment) fg;
        } else {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_list_container_in_select_commodity, listFragment).commit();
        }
        // Runs the add now, so the child fragment is attached before the interceptor and adapter
        // are set on it.
        fragmentManager.executePendingTransactions();
        // One header view is inflated here and passed to every SectionAdapter built below;
        // bindSection only changes its text.
        final View itemView = inflater.inflate(R.layout.view_commodity_list_item_group_item, null, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(final List<DataItem> items) {
                // Layer 0 on success, 1 while loading and 2 on error; showEmptyState also uses
                // layer 1.
                pageStatusLayout.setLayer(0);
                // The previous decoration is removed first, so only one set of section headers is
                // attached after each load.
                if (sectionAdapter != null) {
                    listFragment.removeItemDecoration(sectionAdapter);
                }
                sectionAdapter = new SectionAdapter(getContext(), itemView, new SectionAdapter.SectionAdapterCallback() {
                    @Override
                    public void onSections(List<SectionItem> currentList) {
                        // Sections are added only with no filter and showLeastList on; items is
                        // the list passed to onDataLoaded, and every item from the loader carries
                        // itemType 1 or 2.
                        if (!filter.hasFilter() && showLeastList) {
                            int tipE = 0;
                            int allE = 0;
                            for (int i = 0; i < items.size(); i++) {
                                DataItem item = items.get(i);
                                Object itemType = item.getExtra("itemType");
                                if (itemType.equals(1)) {
                                    tipE++;
                                } else {
                                    allE++;
                                }
                            }
                            // Header positions start at 2 and advance by each group's size.
                            // Example: 3 recent and 10 other items give a recent header at 2 and
                            // an all-goods header at 5; with no recent items the single all-goods
                            // header sits at 2.
                            int start = 2;
                            if (tipE > 0) {
                                SectionItem sectionItem = new SectionItem(start);
                                sectionItem.putExtra("text", "最近购买");
                                currentList.add(sectionItem);
                                start += tipE;
                            }
                            if (allE > 0) {
                                SectionItem allItem = new SectionItem(start);
                                allItem.putExtra("text", "全部商品");
                                currentList.add(allItem);
                                start += allE;
                            }
                        }
                    }

                    @Override
                    public void bindSection(View view, SectionItem item) {
                        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
                        tvText.setText((String) item.getExtra("text"));
                    }
                });
                sectionAdapter.setSticky(false);
                listFragment.addItemDecoration(sectionAdapter);
                return super.onDataLoaded(items);
            }

            @Override
            protected boolean onLoading() {
                pageStatusLayout.setLayer(1);
                return super.onLoading();
            }

            @Override
            protected boolean onError(int errorNo, String error) {
                pageStatusLayout.setLayer(2);
                return super.onError(errorNo, error);
            }
        });
        // Every row uses commodity_list_item and a CommodityItemHolder that gets this fragment,
        // the shared calculator and the showPromotion flag.
        adapter = new DataListAdapter(getActivity()).setDefaultLayoutRes(R.layout.commodity_list_item).setViewHolderFactory(new ViewHolderFactory() {
            @Override
            public ItemViewHolder createViewHolder(View view, int viewType) {
                return new CommodityItemHolder(getActivity(), view, SelectCommodityFragment.this, cartCalculator, showPromotion, SelectCommodityFragment.this);
            }
        });
        listFragment.setAdapter(adapter);
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one onSpecSelected uses; on RESULT_OK the rows are redrawn,
            // and any other result leaves the list as it is.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onSpecSelected(CommodityEntity commodityEntity) {
        SelectSpecificationsActivity.start(this, 1, commodityEntity.getId(), cartType, showPromotion, groupPromotionId);
    }

    /**
     * Runs on the main looper and holds the fragment weakly, so queued cart updates do not keep a
     * destroyed fragment alive.
     */
    private Handler handler = new SelectCommodityHandler(Looper.getMainLooper(), this);

    @Override
    public void onCartItemsUpdated(List<CartItemUpdateParam> items) {
        // Debounces row edits: each call cancels the pending message and schedules its own list
        // 500 ms later. Three edits 200 ms apart send only the last list, 500 ms after the third
        // edit; earlier lists are dropped, not merged.
        handler.removeMessages(4369);
        Message msg = handler.obtainMessage(4369);
        msg.obj = items;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Static, so it holds no implicit reference to the fragment; each step re-reads fragmentRef
     * and does nothing once the fragment is gone.
     */
    static class SelectCommodityHandler extends Handler {
        WeakReference<SelectCommodityFragment> fragmentRef;

        public SelectCommodityHandler(Looper looper, SelectCommodityFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final SelectCommodityFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // delayed cart update
                    case 4369:
                        final List<CartItemUpdateParam> items = (List<CartItemUpdateParam>) msg.obj;
                        // If the fragment is no longer active when the delay ends, the update is
                        // dropped and no calculation starts.
                        if (fragment.isActive()) {
                            fragment.showProgress();
                            ThreadPools.getCachedPool().submit(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a cached-pool thread. Both outcomes post back to the
                                    // main thread and fetch the fragment again, since it may have
                                    // been released while the calculation ran.
                                    fragment.cartApi.calculateModels(items, true, new DataCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            MainThreadHelper.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SelectCommodityFragment fragment = fragmentRef.get();
                                                    if (fragment != null) {
                                                        fragment.dismissProgress();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(final int errorNo, final String error) {
                                            MainThreadHelper.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SelectCommodityFragment fragment = fragmentRef.get();
                                                    if (fragment != null) {
                                                        fragment.dismissProgress();
                                                        // An empty error message falls back to the generic
                                                        // failure string, and a refresh event for this
                                                        // cartType is then posted on the EventBus.
                                                        fragment.showToast(TextUtils.isEmpty(error) ? StringResources.getString(R.string.caozuoshibai) : error);
                                                        EventBus.getDefault().post(new CartEvent(CartEvent.TYPE_REFRESH, fragment.cartType));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                        break;
                }

            }
        }
    }


    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    protected void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            pageStatusLayout.setLayer(1);
            TextView emptyText = (TextView) pageStatusLayout.findViewById(R.id.tv_empty_text);
            emptyText.setText("暂无商品");
        } else {
            pageStatusLayout.setLayer(0);
        }
    }

    /**
     * Returns true only when a search key is set and appears in none of the name, the model code
     * or the barcode. An empty key or a match in any of the three gives false. Example: with key
     * "12", name "Tea" and barcode "6912" gives false, while name "Tea" with no model gives true.
     */
    @Override
    public boolean test(CommodityEntity commodity) {
        String searchKey = filter.getSearchKey();
        if (!TextUtils.isEmpty(searchKey)) {
            String name = commodity.getName();
            if (TextUtils.isEmpty(name) || !name.contains(searchKey)) {
                if (commodity.getModel() != null) {
                    String code = commodity.getModel().getCode();
                    if (!TextUtils.isEmpty(code) && code.contains(searchKey)) {
                        return false;
                    }
                    String barcode = commodity.getModel().getBarcode();
                    if (!TextUtils.isEmpty(barcode) && barcode.contains(searchKey)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
