/*
 * Search page for adding commodities to a cart of one CartType. The search bar feeds
 * CommoditySearchPresenter, results show in a DataListFragment, and each row
 * (CommodityModelItemHolder) reports quantity changes back here. Those changes are debounced
 * through SearchHandler on the main looper and sent through CartRemoteApi on a pooled thread, with
 * results posted back to the main thread. initData and initLayout dereference cartType, which is
 * set only in checkArguments. CartEvents for the same cart type refresh the list and badge or
 * close the page, and the cart button validates and returns, returns directly, or opens the cart
 * page.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talnodex.commodity.entity.CommodityEntity;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.page.list.CommodityPredicate;
import com.talnodex.purchase_sale_stock.goods.page.select.single_unit.list.CommodityModelItemHolder;
import com.talnodex.purchase_sale_stock.goods.page.select.single_unit.search.CommoditySearchPresenter;
import com.talnodex.purchase_sale_stock.goods.page.select.single_unit.search.SearchContract;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.format.OrderStockValidator;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.SearchEditText;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

public class CommodityModelSearchActivity extends BaseActivity implements CommodityPredicate, CommodityModelItemHolder.CartUpdateListener, SearchContract.View {

    private CartCalculator cartCalculator;
    private CartRemoteApi cartApi;
    private boolean showPromotion;
    private CartType cartType;
    private String customerCode;
    /**
     * Holds the activity through a weak reference, so a delayed cart message does not keep a
     * destroyed activity reachable; each callback reads the reference again and stops if it is
     * gone.
     */
    private Handler handler = new SearchHandler(Looper.getMainLooper(), this);
    private static final int MSG_CODE_CART = 0x1111;

    static class SearchHandler extends Handler {
        WeakReference<CommodityModelSearchActivity> activityRef;

        public SearchHandler(Looper looper, CommodityModelSearchActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CommodityModelSearchActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case MSG_CODE_CART:
                    List<CartItemUpdateParam> models = (List<CartItemUpdateParam>) msg.obj;
                    // When the activity is no longer active, the batch is dropped rather than
                    // sent.
                    if (!activity.isActive()) break;
                    activity.showProgress();
                    ThreadPools.getCachedPool().submit(() -> {
                        // The request runs on the pool. Both callbacks post to the main thread and
                        // fetch the activity again, because it may have been destroyed in the
                        // meantime.
                        activity.cartApi.calculateModels(models, true, new DataCallback() {
                            @Override
                            public void onFailure(int code, String message) {
                                MainThreadHelper.post(() -> {
                                    CommodityModelSearchActivity activity = activityRef.get();
                                    if (activity == null) return;
                                    activity.dismissProgress();
                                    // An empty server message falls back to the generic failure
                                    // string.
                                    activity.showToast2(TextUtils.isEmpty(message) ?
                                            StringResources.getString(R.string.caozuoshibai) : message);
                                    // This activity is itself registered on EventBus, so the event
                                    // also comes back here through onEventMainThread and redraws
                                    // the list and badge.
                                    EventBus.getDefault().post(new CartEvent(CartEvent.TYPE_REFRESH, activity.cartType));
                                });
                            }

                            @Override
                            public void onSuccess(Object data) {
                                MainThreadHelper.post(() -> {
                                    CommodityModelSearchActivity activity = activityRef.get();
                                    if (activity == null) return;
                                    activity.dismissProgress();
                                });
                            }
                        });
                    });
                    break;
            }
        }
    }


    private FragmentManager fragmentManager;
    private SearchContract.Presenter searchPresenter;
    private DataListFragment listFragment;
    private DataListAdapter adapter;
    private boolean searchFlag;
    //搜索框
    @BindView(R.id.iv_search_bar_back)
    ImageView ivSearchBarBack;
    @BindView(R.id.et_search_bar_keyword)
    SearchEditText etSearchBarKeyword;
    @BindView(R.id.iv_search_bar_clear_icon)
    ImageView ivSearchBarClearIcon;
    //主容器
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(R.id.fl_fragment_container)
    FrameLayout flFragmentContainer;
    // 购物车角标
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(com.talnodex.api.R.id.right_text)
    TextView rightText;
    @BindView(R.id.right_red_point)
    TextView rightRedPoint;

    /**
     * 跳转到搜索界面
     * @param showPromotion 是不是显示促销
     */
    public static void start(Activity activity, int resultCode, boolean showPromotion, CartType cartType) {
        Intent intent = new Intent();
        intent.setClass(activity, CommodityModelSearchActivity.class);
        intent.putExtra("cart_type", cartType);
        intent.putExtra("show_promotion", showPromotion);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; while registered, onEventMainThread receives
        // CartEvents.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSearchReady() {
    }

    @Override
    public boolean checkArguments(Bundle savedInstanceState) {
        Intent intent = getIntent();
        cartType = (CartType) intent.getSerializableExtra("cart_type");
        // showPromotion defaults to true when the extra is missing.
        showPromotion = intent.getBooleanExtra("show_promotion", true);
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        customerCode = cartType.getCustomerCode();
        // Uses the shared calculator for this cart type, so quantities edited here are the ones
        // the cart page reads.
        cartCalculator = CartCalculator.getInstance(cartType);
        cartApi = new CartRemoteApi(cartCalculator);
        fragmentManager = getSupportFragmentManager();
        searchPresenter = new CommoditySearchPresenter(this, searchFlag, cartCalculator);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_order_goods_search);
        ButterKnife.bind(this);

        // Order carts show a text label instead of the cart icon; other carts show the icon with
        // empty text.
        if (cartType.isOrder()) {
            rightText.setText(R.string.dingdanshangpin);
            rightImage.setVisibility(View.GONE);
        } else {
            rightText.setText("");
            rightImage.setVisibility(View.VISIBLE);
        }

        initSearchBar();
        bindListeners();
        initList();
        refreshRedPoint();
    }

    private void initSearchBar() {
        // Layers are picked by id: 100 is the initial hint shown until a search answers, 0 the
        // result list, 1 the empty view and 2 the error view, switched by the interceptor in
        // initList.
        flStatus.addLayer(100, R.layout.view_goods_search_init);
        flStatus.setLayer(100);

        flStatus.addLayer(1);
        flStatus.addLayer(1, R.layout.view_search_commodity_empty);
    }

    private void bindListeners() {
        ivSearchBarClearIcon.setOnClickListener(v -> {
            etSearchBarKeyword.setText("");
        });

        // Clearing the text returns to the initial layer. A search runs only when the search
        // listener fires, not on every keystroke.
        etSearchBarKeyword.setOnClearListener(() -> {
            flStatus.setLayer(100);
        });

        etSearchBarKeyword.setOnSearchListener((x, y, keyword) -> {
            searchPresenter.search(keyword);
        });

        etSearchBarKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when the trimmed text is non-empty, so whitespace
                // alone keeps it hidden.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ivSearchBarClearIcon.setVisibility(View.GONE);
                } else {
                    ivSearchBarClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initList() {
        // Reuses a fragment already in the container, such as after recreation, so a second one is
        // not added.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.fl_fragment_container, listFragment)
                    .commit();
        }
        adapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.commodity_list_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View parent, int type) {
                        // Each row gets this activity as context, predicate, update listener and
                        // search view, plus the shared calculator and the promotion flag.
                        return new CommodityModelItemHolder(CommodityModelSearchActivity.this, parent, CommodityModelSearchActivity.this, cartCalculator, showPromotion, CommodityModelSearchActivity.this);
                    }
                });
        listFragment.setAdapter(adapter);
        listFragment.setInterceptor(new DataListCallback<DataItem>() {

            @Override
            protected boolean onDataLoaded(List<DataItem> list) {
                // Each interceptor hook switches the status layer first, then falls through to the
                // default handling.
                flStatus.setLayer(0);
                return super.onDataLoaded(list);
            }

            @Override
            protected boolean onError(int errorCode, String errorMessage) {
                flStatus.setLayer(2);
                return super.onError(errorCode, errorMessage);
            }

            @Override
            protected boolean onEmpty() {
                flStatus.setLayer(1);
                showToast(StringResources.getString(R.string.meiyouzhaodaoxiangguanshangpin));
                return super.onEmpty();
            }
        });
        searchPresenter.setListView(listFragment);
    }

    @Override
    public void onCartItemsChanged(List<CartItemUpdateParam> models) {
        // Each call drops the pending message and reschedules it for 500 ms later, so only the
        // latest list passed in is sent; earlier lists are not merged.
        handler.removeMessages(MSG_CODE_CART);
        Message message = handler.obtainMessage(MSG_CODE_CART);
        message.obj = models;
        handler.sendMessageDelayed(message, 500L);
    }

    /**
     * 过滤方法
     */
    @Override
    public boolean test(CommodityEntity commodity) {
        return false;
    }

    public void onEventMainThread(CartEvent event) {
        // 只处理当前购物车类型的事件
        if (!cartType.equals(event.getCartType())) {
            return;
        }
        switch (event.getType()) {
            case CartEvent.TYPE_CLOSE:
                finish();
                break;
            case CartEvent.TYPE_REFRESH:
                refreshCartFromEvent();
                break;
        }
    }

    private void refreshCartFromEvent() {
        // 刷新数据
        adapter.notifyDataSetChanged();
        refreshRedPoint();
    }

    private void refreshRedPoint() {
        // The badge shows the calculator's model count, for example 3 shows "3", and is hidden at
        // 0.
        int quantity = cartCalculator.getModelCount();
        if (quantity > 0) {
            rightRedPoint.setVisibility(View.VISIBLE);
            rightRedPoint.setText(quantity + "");
        } else {
            rightRedPoint.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_search_bar_back, R.id.right_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_container:
                // Order carts are validated before returning OK, complete-order carts return OK
                // without checks, and other cart types open the cart page.
                if (cartType.isOrder()) {
                    submitOnFinish();
                } else if (cartType.isCompleteOrder()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CartPurchaseActivity.start(CommodityModelSearchActivity.this, cartType);
                }
                break;
            case R.id.iv_search_bar_back:
                onBackPressed();
                break;
        }
    }

    private void submitOnFinish() {
        int priDigits = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        // Zero-quantity items are skipped, and items in STATE_UNKNOW get their state computed with
        // the configured decimals. Only a stock shortage blocks here, showing the dialog and
        // keeping the page open; other codes are passed over.
        for (CartItem item : cartCalculator.getModelList()) {
            if (item.getNum().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            int errCode = item.getErroState();
            if (errCode == CartItem.STATE_UNKNOW) {
                errCode = OrderStockValidator.calculateErrorState(cartCalculator, item, priDigits);
            }
            if (errCode == CartItem.STATE_NO_ERRO) {
                continue;
            } else if (errCode == CartItem.STATE_STORAGE_NOT_ENOUGH) {
                // 库存异常
                String commodityName = item.getCommodityName();
                String specCode = item.getSpecDesc();
                OrderStockValidator.showErrorDialog(this, commodityName + specCode, errCode);
                return;
            }
        }
        // Reached when no item blocked, returning OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

}
