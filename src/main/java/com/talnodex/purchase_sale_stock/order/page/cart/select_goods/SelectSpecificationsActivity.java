/*
 * Runs a bottom-sheet style screen where the user sets quantities and units for each model of one
 * commodity, then adds them to or updates them in a cart. The commodity is fetched on a pool
 * thread. bindCommodity then sorts its units, specs and spec values, groups models by spec value,
 * and builds editable clones of the matching cart items into cartItems and modelCartItems. With
 * more than one spec, a horizontal tab row lists the selected spec's values, each with a badge
 * counting chosen models, and the list below shows only the models carrying the selected value.
 * Edits change only the clones, which are either recounted locally or sent through MessageHandler
 * after a 600 ms debounce; the confirm button commits them according to the CartType.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talnodex.commodity.entity.CommodityEntity;
import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;
import cn.talnodex.commodity.entity.CommoditySpec;
import cn.talnodex.commodity.entity.ModelSpec;
import cn.talnodex.commodity.entity.SpecValue;
import cn.talnodex.commodity.entity.UnitCount;
import cn.talnodex.promotion.Promotion;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.cartview.CartItemViewBinder;
import com.talnodex.purchase_sale_stock.goods.GoodsUnitPicker;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.PromotionModel;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.format.OrderStockValidator;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.data.CommodityDataSource;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionClickListener;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NetworkUtil;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.recyclerView.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 商品规格选择
 */
public class SelectSpecificationsActivity extends BaseActivity {

    /**
     * Panel that slides in from the bottom; its parent's background is dimmed in step with the
     * same animation.
     */
    private ViewGroup specContainer;
    private RecyclerView specTabsRecyclerView;
    private RecyclerView goodsRecyclerView;

    private ImageView goodsImage;
    private TextView goodsTitle;
    private TextView goodsPrice;
    private View specTabsGroup;
    private View exchangeView;
    private View buyGroup;
    private TextView buyText;

    /**
     * Start offset in pixels of the enter animation, so the panel begins fully below the visible
     * screen and rises to offset 0.
     */
    private int screenHeight;

    /**
     * Shared by entry and exit: onBackPressed reverses this same animator, which
     * startEnterAnimation creates during initLayout.
     */
    private ValueAnimator animator;

    /**
     * Both adapters read the activity's fields directly (selectedSpec, selectedTab, specValCounts,
     * modelsBySpecVal), so they must be notified after any of those change.
     */
    private SpecTabAdapter specTabAdapter = new SpecTabAdapter();
    private SpecAdapter specAdapter = new SpecAdapter();
    //自定义计量单位的小数位
    private final int amountDecimals = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
    //商品详情
    private CommodityEntity commodityDetail;
    //当前选中的规格
    private CommoditySpec selectedSpec;
    //当前规格在规格列表中的索引
    private int specIndex;
    //当前选中的规格值tab索引
    private int selectedTab = 0;

    /**
     * Calculator chosen by cartType. It supplies the current cart contents, selected ids and
     * promotions, and receives the edited clones on confirm for order and complete-order carts.
     */
    private CartCalculator cartCalculator;
    /**
     * Remote calculation API built over the same calculator; MessageHandler uses it for both the
     * price refresh and the final submission of buy and refund carts.
     */
    private CartRemoteApi cartManager;
    /**
     * Editable clones of this commodity's cart items, built once by buildCartItems. Edits land
     * here and reach the calculator or server only on confirm or recalculation. Null until
     * bindCommodity runs.
     */
    private ArrayList<CartItem> cartItems;
    /**
     * Index from model id to the clone in cartItems, filled in the same loop, so a list row can
     * find its clone without scanning.
     */
    private HashMap<Long, CartItem> modelCartItems;

    //是否显示促销
    private boolean showPromotion;
    //是否团购
    private boolean hasGroupPromotion;
    //团购活动id
    private long groupPromotionId = -1;

    /**
     * 查询数量或者价格时使用
     */
    private Handler handler = new MessageHandler(Looper.getMainLooper(), this);

    //商品id
    private long commodityId;
    /**
     * Decides confirm behaviour, button text and which clones are locked; it is compared with
     * incoming CartEvent types to decide whether to close.
     */
    private CartType cartType;
    //型号id对应的促销标签
    private HashMap<Long, String> promoTags = new HashMap<>();

    /**
     * 12 dp converted to pixels once and passed to every price binder as its padding value.
     */
    private int tabPadding = DensityUtils.dp2px(SOSApplication.getAppContext(), 12);

    @Override
    public void initData(Bundle savedInstanceState) {
        // These keys must match the ones the start methods write. A missing commodity id becomes
        // 0, and a missing group id becomes -1, which leaves group mode off.
        commodityId = getIntent().getLongExtra("commodityID", 0);
        cartType = (CartType) getIntent().getSerializableExtra("cartType");
        showPromotion = getIntent().getBooleanExtra("showPromotion", true);
        groupPromotionId = getIntent().getLongExtra("intent_group_promotion_id", -1);
        // Only a positive id counts as a group promotion; bindCommodity applies the same test on
        // groupPromotionId itself when filtering models.
        hasGroupPromotion = groupPromotionId > 0;
        //获取购物车计算器
        cartCalculator = CartCalculator.getInstance(cartType);
        //创建购物车的远程接口
        cartManager = new CartRemoteApi(cartCalculator);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.select_goods_specifications);
        goodsImage = (ImageView) findViewById(R.id.gs_iv_goods);
        //标题
        goodsTitle = (TextView) findViewById(R.id.gs_goods_title);
        //价格
        goodsPrice = (TextView) findViewById(R.id.gs_goods_price);
        //多种规格商品时候出现的规格切换
        specTabsGroup = findViewById(R.id.gs_goods_spec_tabs_group);
        //更换规格
        exchangeView = findViewById(R.id.gs_goods_exchange);
        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNextSpec();
            }
        });
        //确定
        buyGroup = findViewById(R.id.gs_buy_group);
        buyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes focus away from the model list, so any focused child inside it gives up
                // focus before the clones are read.
                goodsRecyclerView.clearFocus();
                // No clone was built (for example no model had an order price), so the page closes
                // without setting a result.
                if (CollectionUtils.isEmpty(cartItems)) {
                    finish();
                    return;
                }

                // Buy and refund carts are submitted remotely. The delayed MSG_CALCULATE_MODELS
                // message is replaced rather than queued again, so repeated taps within 600 ms
                // send one request, and the page finishes only after that request succeeds.
                if (cartType.isBuy() || cartType.isRefund()) {
                    handler.removeMessages(MessageHandler.MSG_CALCULATE_MODELS);
                    Message message = handler.obtainMessage(MessageHandler.MSG_CALCULATE_MODELS);
                    handler.sendMessageDelayed(message, 600);
                } else if (cartType.isOrder()) {
                    // Purchase orders must pass the stock check first; if it fails the page stays
                    // open and nothing is added to the calculator.
                    if (!OrderStockValidator.checkCart(SelectSpecificationsActivity.this, cartCalculator, cartItems)) {
                        return;
                    }
                    cartCalculator.addItems(cartItems);
                    setResult(RESULT_OK);
                    finish();
                } else if (cartType.isCompleteOrder()) {
                    // Complete orders skip the stock check and hand the clones to the calculator
                    // directly.
                    cartCalculator.addItems(cartItems);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        //确定
        buyText = (TextView) findViewById(R.id.gs_tv_buy);
        // Runs before the commodity is loaded, so the text depends only on the calculator's
        // existing contents, not on edits made on this screen.
        updateBuyButtonText();

        specContainer = (ViewGroup) findViewById(R.id.spec_container);

        //屏幕高度
        screenHeight = DensityUtil.getScreenSize(SOSApplication.getAppContext())[1];
        //开始入场
        startEnterAnimation();

        goodsRecyclerView = (RecyclerView) findViewById(R.id.gs_goods_recyclerView);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setAdapter(specAdapter);
        goodsRecyclerView.addItemDecoration(
                new DividerItemDecoration(DensityUtils.dp2px(SOSApplication.getAppContext(), 0.5f), 0xffe6e8ea));

        //多种规格tab
        specTabsRecyclerView = (RecyclerView) findViewById(R.id.gs_goods_spec_tabs);
        specTabsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        specTabsRecyclerView.setAdapter(specTabAdapter);
        findViewById(R.id.gs_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Registration lets onEventMainThread close the page on a matching cart close event; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // Starts the asynchronous load. Until bindCommodity runs, both lists stay empty, because
        // getCurrentModels yields an empty list while commodityDetail is null and the tab count is
        // the size of the still-empty specValCounts.
        loadCommodity();
    }

    /**
     * 更新确定按钮的文字
     */
    private void updateBuyButtonText() {
        // The text reads as an update instead of an add when the calculator already holds any
        // model of this commodity. Cart types other than buy, refund and order leave the layout's
        // own text unchanged.
        boolean isUpdate = false;

        for (CartItem cartItem : cartCalculator.getModelList()) {
            if (cartItem.getCommodityId() == commodityId) {
                isUpdate = true;
                break;
            }
        }
        switch (cartType.getType()) {
            case CartType.TYPE_BUY:
                //采购
                buyText.setText(isUpdate ? R.string.cart_purchase_udpate : R.string.cart_purchase_add);
                break;
            case CartType.TYPE_REFUND:
                //退货
                buyText.setText(isUpdate ? R.string.cart_returned_update : R.string.cart_returned_add);
                break;
            case CartType.TYPE_ORDER:
                //采购订单
                buyText.setText(isUpdate ? R.string.cart_purchase_order_update : R.string.cart_purchase_order_add);
                break;
        }
    }

    /**
     * 加载商品
     */
    private void loadCommodity() {
        //开始显示载入动画
        showProgress();
        //在线程池中获取商品列表
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                //通过数据源获取商品
                CommodityEntity commodity = new CommodityDataSource(cartCalculator).getCommodity(commodityId);
                //在主线程中显示数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fetch can finish after the page has gone, so binding happens only
                        // while the activity is still alive; a null commodity is handled inside
                        // bindCommodity.
                        if (isAlive()) {
                            bindCommodity(commodity);
                        }
                    }
                });
            }
        });
        // Logged right after the task is queued, so it does not wait for the fetch to complete.
        Log.d("SelectSpecifications", "loadCommodity finished..");
    }

    /**
     * 规格值tab
     */
    private class SpecTabHolder extends RecyclerView.ViewHolder {
        private ViewGroup root;
        private TextView countText;
        private TextView titleText;
        /**
         * Tab position of the bound value, not the activity's spec index; the click handler passes
         * it to selectTab.
         */
        private int specIndex;

        public SpecTabHolder(View itemView) {
            super(itemView);
            root = (ViewGroup) itemView;
            countText = (TextView) root.findViewById(R.id.spec_item_count);
            titleText = (TextView) root.findViewById(R.id.spec_item_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(specIndex);
                }
            });
        }

        /**
         * The last tab gets 20 dp of right padding so it does not end flush with the scrolling
         * row. Other tabs get none, which also clears padding left on a recycled holder.
         */
        private void applyTitlePadding(boolean last) {
            if (last) {
                root.setPadding(0, 0, NetworkUtil.dp2px(SOSApplication.getAppContext(), 20), 0);
            } else {
                root.setPadding(0, 0, 0, 0);
            }
        }

        private void bind(String text, int num, int index, int itemCount, boolean selected) {
            titleText.setText(text);
            // A zero count hides the badge as INVISIBLE rather than GONE, so the badge keeps its
            // layout space.
            if (num > 0) {
                countText.setText(num + "");
                countText.setVisibility(View.VISIBLE);
            } else {
                countText.setText("");
                countText.setVisibility(View.INVISIBLE);
            }
            specIndex = index;
            applyTitlePadding(index == itemCount - 1);
            root.setSelected(selected);
        }
    }

    /**
     * 规格值tab适配器
     */
    private class SpecTabAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTabHolder(parent, viewType);
        }

        public SpecTabHolder createTabHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectSpecificationsActivity.this).inflate(R.layout.spec_tab_item, parent, false);
            return new SpecTabHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTabHolder((SpecTabHolder) holder, position);
        }

        /**
         * The value is taken by position from selectedSpec's value list and its count from
         * specValCounts. This works because updateSpecCounts fills specValCounts in that same list
         * order, so both hold the same value at each position.
         */
        public void bindTabHolder(SpecTabHolder holder, int position) {
            SpecValue specVal = selectedSpec.getValList().get(position);
            holder.bind(specVal.getVal(), specValCounts.get(specVal), position, getItemCount(), position == selectedTab);
        }

        @Override
        public int getItemCount() {
            // Zero until the first updateSpecCounts call, which keeps the tab row empty until a
            // spec has been selected.
            return specValCounts.size();
        }
    }

    /**
     * 型号条目
     */
    private class SpecHolder extends RecyclerView.ViewHolder implements PromotionClickListener {
        private ViewGroup root;
        private TextView titleText;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView goodsIdText;
        /**
         * Unit and count the row currently shows. Each edit replaces it, so the next picker change
         * or unit choice starts from the latest value.
         */
        private UnitCount unitCount;

        @Keep
        private PromotionConditionAndReachVIew reachVIew;
        private TextView inventoryText;
        private NumberPicker numberPicker;
        private TextView storageDeficiencyText;
        private TextView deleteText;
        private TextView noEditText;
        private CartItem cartItem;
        private CommodityModel model;
        private int position;

        public SpecHolder(View itemView) {
            super(itemView);
            root = (ViewGroup) itemView;
            titleText = (TextView) itemView.findViewById(R.id.spec_item_title);
            //价格
            priceText = (TextView) itemView.findViewById(R.id.spec_item_price);
            //原价
            originalPriceText = (TextView) itemView.findViewById(R.id.spec_item_price_original);
            goodsIdText = (TextView) itemView.findViewById(R.id.spec_item_goods_id);
            //默认的单位
            unitCount = UnitCount.getDefaultUnitCount(commodityDetail);

            //活动容器
            reachVIew = (PromotionConditionAndReachVIew) itemView.findViewById(R.id.spec_item_promotion_group);

            //原价中划线效果
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            //库存
            inventoryText = (TextView) itemView.findViewById(R.id.spec_item_inventory);
            //数量选择器
            numberPicker = (NumberPicker) itemView.findViewById(R.id.spec_item_np);
            //库存不足的提示
            storageDeficiencyText = (TextView) itemView.findViewById(R.id.tv_status_storage_deficiency);
            //删除
            deleteText = (TextView) itemView.findViewById(R.id.tv_status_delete);
            //不可编辑的提示
            noEditText = (TextView) itemView.findViewById(R.id.tv_status_no_edit);
        }

        /**
         * 获取除当前选中规格外的规格值描述
         *
         * @return
         */
        private String getSpecLabel() {
            // The row title lists the model's spec values except the one on the selected tab,
            // which the tab already shows. With no tabs, -1 is passed as the value id to exclude.
            SpecValue selectedSpecVal = getSelectedSpecVal();
            //获取当前选中规格
            long specId = selectedSpecVal == null ? -1 : selectedSpecVal.getId();
            String joinDesc = OrderDisplayHelper.joinSpecValuesExcluding(model, specId);
            return joinDesc;
        }

        private void bind(CartItem item, CommodityModel model, UnitCount goodsUnitCount, int position) {
            this.model = model;
            cartItem = item;
            goodsIdText.setText(model.getCode());
            unitCount = goodsUnitCount;
            this.position = position;
            // Limits the picker to the configured number of amount decimals for custom units.
            numberPicker.setMaxScale(amountDecimals);
            //绑定数量选择器
            if (SelectSpecificationsActivity.this.cartCalculator.getOwner().isBuy()) {
                CartItemViewBinder.bindQuantityPicker(SelectSpecificationsActivity.this.cartCalculator, item, amountDecimals, goodsUnitCount, inventoryText,
                        true, StringResources.getString(R.string.douhao), numberPicker, storageDeficiencyText, deleteText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnitCount newCount = goodsUnitCount.clone();
                                newCount.setCount(BigDecimal.ZERO);
                                onUnitCountChanged(newCount);
                            }
                        });
            } else if (SelectSpecificationsActivity.this.cartCalculator.getOwner().isOrder()) {
                CartItemViewBinder.bindQuantityPickerWithStock(SelectSpecificationsActivity.this.cartCalculator, item, amountDecimals, goodsUnitCount, inventoryText,
                        false, "",
                        numberPicker, storageDeficiencyText, deleteText, noEditText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnitCount newCount = goodsUnitCount.clone();
                                newCount.setCount(BigDecimal.ZERO);
                                onUnitCountChanged(newCount);
                            }
                        });
            } else {
                // A complete order cannot change a model it already has selected, so the picker is
                // hidden and the no-edit hint shown. Otherwise the count is set without the
                // picker's limit checks.
                if (SelectSpecificationsActivity.this.cartCalculator.getOwner().isCompleteOrder() &&
                        SelectSpecificationsActivity.this.cartCalculator.getSelectedIds().contains(item.getModelId())) {
                    noEditText.setVisibility(View.VISIBLE);
                    numberPicker.setVisibility(View.GONE);
                    inventoryText.setText("");
                } else {
                    noEditText.setVisibility(View.GONE);
                    numberPicker.setVisibility(View.VISIBLE);
                    numberPicker.setValueWithoutCHeckLimit(goodsUnitCount.getCount());
                }

                // Owners handled by hand never show the stock-shortage or delete hints.
                storageDeficiencyText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
            }

            // The listener is reset on every bind so a recycled holder edits its new model; it
            // clones the latest unitCount and replaces only the count.
            numberPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(BigDecimal newValue, View stepper) {
                    UnitCount newCount = unitCount.clone();
                    newCount.setCount(newValue);
                    onUnitCountChanged(newCount);
                }
            });
            priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unit picker opens only when the item permits more than one unit for this
                    // owner. The chosen unit replaces the current unit and keeps the count.
                    if (item.getPermitUnitCount(SelectSpecificationsActivity.this.cartCalculator.getOwner()) > 1) {
                        //弹出选择单位的窗口
                        GoodsUnitPicker.show(SelectSpecificationsActivity.this, SelectSpecificationsActivity.this.cartCalculator.getOwner(),
                                item.getUnitList(), item.getUnitId(), new GoodsUnitPicker.OnUnitSelectedListener() {
                                    @Override
                                    public void onUnitSelected(int selectedIndex) {
                                        UnitCount newCount = unitCount.clone();
                                        newCount.setUnit(item.getUnitList().get(selectedIndex));
                                        onUnitCountChanged(newCount);
                                    }
                                });
                    }

                }
            });
            //有促销活动时显示
            List<Long> promoIds = model.getPromoIdList();
            // Promotions are shown only when the launch allowed them and the model lists at least
            // one promotion id.
            if (showPromotion && !CollectionUtils.isEmpty(promoIds)) {
                reachVIew.setVisibility(View.VISIBLE);
                bindPromotion(item, model, goodsUnitCount, promoIds);
            } else {
                reachVIew.setVisibility(View.GONE);
            }
            //绑定价格
            CartItemViewBinder.bindPriceText(SelectSpecificationsActivity.this.cartCalculator, item, priceText, originalPriceText, tabPadding);
            //设置规格的名称
            titleText.setText(getSpecLabel());
            //关闭一些视图
            CartItemViewBinder.hideViewsIfFree(SelectSpecificationsActivity.this.cartCalculator, item, reachVIew, null, null,
                    noEditText, numberPicker, storageDeficiencyText, inventoryText);
        }

        /**
         * A zero count shows what a promotion would give. A calculator promotion model for this
         * model id, if present, replaces the item's minimum prices and is shown. Otherwise the
         * promotion for the first promo id is shown, tagged from the item's own promotion or else
         * from promoTags. A nonzero count shows the item's current promotion and routes taps on it
         * to onClick.
         */
        private void bindPromotion(CartItem item, CommodityModel model, UnitCount goodsUnitCount, List<Long> promoIds) {
            if (goodsUnitCount.getCount().compareTo(BigDecimal.ZERO) == 0) {
                PromotionModel promo = SelectSpecificationsActivity.this.cartCalculator.getPromotionModelById(model.getId());
                if (promo != null) {
                    //将价格设置成促销之后的价格
                    item.setMinUnitPrice(promo.getMinUnitPrice(), true);
                    item.setMinOriginalPrice(promo.getMinOriginalPrice(), true);
                    reachVIew.showPromotionModel(promo);
                } else {
                    Promotion promotion = SelectSpecificationsActivity.this.cartCalculator.getPromotionByModelId(promoIds.get(0));
                    if (item.getPromotion() == null) {
                        promotion.setTag(promoTags.get(item.getModelId()));
                    } else {
                        promotion.setTag(item.getPromotion().getTag());
                    }
                    reachVIew.showPromotion(promotion);
                }
            } else {
                reachVIew.setPromotionClickListener(this);
                reachVIew.showPromotion(item.getPromotion());
            }
        }

        /**
         * Applies one edit to the clone with this model id, recomputes its unit price and rebinds
         * price and picker. It then either schedules a remote recalculation or recounts the tab
         * badges locally.
         */
        public void onUnitCountChanged(UnitCount newCount) {
            unitCount = newCount.clone();
            for (CartItem item : cartItems) {
                if (item.getModelId() == model.getId()) {
                    BigDecimal oldCount = item.getNum();
                    item.setNum(newCount.getCount());
                    item.setUnitId(newCount.getUnit().getUnitId());
                    item.setUnitName(newCount.getUnit().getUnitName());
                    //按单位重新计算价格
                    if (newCount.getCount().compareTo(BigDecimal.ZERO) > 0 && cartCalculator.getOwner().isBuy() && cartCalculator.getOrderMethod().isFree() &&
                            1 == cartCalculator.getMode()) {
                        item.setUnitPrice(BigDecimal.ZERO);
                    } else {
                        item.setUnitPrice(item.getMinUnitPrice().multiply(newCount.getUnit().getExchangeRate()));
                    }
                    // Stock info is shown next to the price only for buy carts that use the system
                    // order method.
                    boolean showStockInfo = cartType.isBuy() && cartCalculator.getOrderMethod().isSystem();

                    CartItemViewBinder.bindPriceTextWithPromo(SelectSpecificationsActivity.this.cartCalculator, cartItem, priceText, originalPriceText,
                            SelectSpecificationsActivity.this.tabPadding, showStockInfo);

                    if (SelectSpecificationsActivity.this.cartCalculator.getOwner().isBuy()) {
                        CartItemViewBinder.bindQuantityPicker(SelectSpecificationsActivity.this.cartCalculator, cartItem,
                                amountDecimals, newCount, inventoryText, true, StringResources.getString(R.string.douhao), numberPicker,
                                storageDeficiencyText, deleteText, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnitCount zeroCount = newCount.clone();
                                        zeroCount.setCount(BigDecimal.ZERO);
                                        onUnitCountChanged(zeroCount);
                                    }
                                });
                    } else if (SelectSpecificationsActivity.this.cartCalculator.getOwner().isOrder()) {
                        CartItemViewBinder.bindQuantityPickerWithStock(SelectSpecificationsActivity.this.cartCalculator, cartItem, amountDecimals, newCount, inventoryText,
                                false, "",
                                numberPicker, storageDeficiencyText, deleteText, noEditText, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UnitCount zeroCount = newCount.clone();
                                        zeroCount.setCount(BigDecimal.ZERO);
                                        onUnitCountChanged(zeroCount);
                                    }
                                });
                    }

                    // Going from zero to zero changes nothing, so the method returns before
                    // scheduling a calculation or recounting badges.
                    if (oldCount.compareTo(BigDecimal.ZERO) == 0 && newCount.getCount().compareTo(BigDecimal.ZERO) == 0) {
                        //从0变成0
                        return;
                    }
                    // Only the first clone carrying this model id is updated.
                    break;
                }
            }
            //计算购物车的价格
            if (cartCalculator.getOwner().isBuy() &&
                    cartCalculator.getOrderMethod().isSystem()) {
                if (!NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
                    ToastUtils.show(SelectSpecificationsActivity.this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
                    return;
                }
                //延迟发送计算请求
                handler.removeMessages(MessageHandler.MSG_CALCULATE_COMMODITIES);
                Message message = handler.obtainMessage(MessageHandler.MSG_CALCULATE_COMMODITIES);
                handler.sendMessageDelayed(message, 600);
            } else {
                //更新各规格值的已选数量
                updateSpecCounts();
                // Other carts need no server round trip; the row was already rebound above, so
                // only the tab badges need refreshing.
                specTabAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClick(long id) {
            // Opens the commodity picker with request code 291 for the id the promotion view
            // reports; onActivityResult reacts to that same code.
            SelectCommodityActivity.start(SelectSpecificationsActivity.this, 291,
                    cartCalculator.getOwner(), id);
        }
    }

    /**
     * 型号列表适配器
     */
    private class SpecAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSpecHolder(parent, viewType);
        }

        public SpecHolder createSpecHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(SelectSpecificationsActivity.this).inflate(R.layout.select_goods_specifications_item, parent, false);
            return new SpecHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSpecHolder((SpecHolder) holder, position);
        }

        /**
         * Rows come from the models visible under the current tab. Count and unit come from the
         * row's clone, and the commodity's default unit count is used when there is no clone or
         * the clone has no unit count.
         */
        public void bindSpecHolder(SpecHolder holder, int position) {
            List<CommodityModel> visibleModels = getCurrentModels();
            CommodityModel model = visibleModels.get(position);
            CartItem cartItem = modelCartItems.get(model.getId());

            UnitCount unitCount = null;
            if (cartItem != null) {
                unitCount = cartItem.getGoodsUnitCount();
            }
            if (unitCount == null) {
                //启用默认值
                unitCount = UnitCount.getDefaultUnitCount(commodityDetail);
            }

            holder.bind(cartItem, model, unitCount, position);
        }

        @Override
        public int getItemCount() {
            // Recomputed on every call, so after notifyDataSetChanged the list size follows the
            // selected tab.
            return getCurrentModels().size();
        }
    }

    /**
     * 设置选用规格的tab
     *
     * @param index
     */
    public void selectTab(int index) {
        // Changing the tab only moves the index. Both adapters re-read shared state, and the
        // header image switches to the first model under the new value.
        selectedTab = index;
        //更新图片
        loadGoodsImage();
        //更新tab显示
        specTabAdapter.notifyDataSetChanged();
        //更新所选规格的列表
        specAdapter.notifyDataSetChanged();

    }

    /**
     * 获取当前选中的规格值，若没有多种规格则为null
     *
     * @return SpecValue或null
     */
    private SpecValue getSelectedSpecVal() {
        if (selectedSpec == null) {
            return null;
        }
        // selectedTab must lie within selectedSpec's value list; selectNextSpec resets it to 0
        // whenever the spec changes.
        return selectedSpec.getValList().get(selectedTab);
    }

    /**
     * 开始页面向上的动画
     */
    private void startEnterAnimation() {
        // Animates the offset from the screen height down to 0 over 300 ms, sliding the panel up
        // from below; onBackPressed later reverses this same animator.
        animator = ValueAnimator.ofInt(screenHeight, 0);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int offset = (int) animation.getAnimatedValue();
                        float fraction = animation.getAnimatedFraction();
                        updateAnimationFrame(offset, fraction);
                    }
                });
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * 更新动画的显示
     *
     * @param offset   相对于原始位置的偏移量
     * @param fraction 动画进度0-1
     */
    private void updateAnimationFrame(int offset, float fraction) {
        // Each frame moves the panel and darkens the parent's background from transparent up to
        // alpha 170 of 255 at the end of the animation.
        specContainer.setTranslationY(offset);
        specContainer.setAlpha(255 * fraction);
        ((ViewGroup) specContainer.getParent()).setBackgroundColor(Color.argb((int) (170 * fraction), 0, 0, 0));
    }

    /**
     * Models grouped by spec value. A model carrying values of two specs appears under one value
     * of each, so every spec's tabs can list it.
     */
    private Map<SpecValue, List<CommodityModel>> modelsBySpecVal = new HashMap<>();
    /**
     * 每个规格值下已选的型号数
     */
    private LinkedHashMap<SpecValue, Integer> specValCounts = new LinkedHashMap<>();
    /**
     * 规格值id与规格值的对应表
     */
    private Map<Long, SpecValue> specValById = new HashMap<>();

    /**
     * 显示商品的规格信息
     *
     * @param commodity 商品详情，可能为null
     */
    public void bindCommodity(CommodityEntity commodity) {
        // Rebuilds the value index and the cart clones from the freshly loaded commodity; a null
        // result closes the page after a toast.
        dismissProgress();
        if (commodity == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        commodityDetail = commodity;

        specValById.clear();

        goodsTitle.setText(commodity.getName());

        //排序单位和规格
        Collections.sort(commodity.getUnitList(), new CommodityUnit.ExchangeRateComparator());

        // Specs, and each spec's values, are sorted in place, so tab order and spec cycling follow
        // their natural ordering. Every value id is indexed for findSpecValue.
        List<CommoditySpec> specList = commodity.getSpecList();
        int specSize = 0;
        if (specList != null && specList.size() > 0) {
            Collections.sort(commodity.getSpecList());

            for (CommoditySpec cs : specList) {
                Collections.sort(cs.getValList());
                for (SpecValue specItem : cs.getValList()) {
                    specValById.put(specItem.getId(), specItem);
                }
            }

            specSize = commodity.getSpecList().size();
        }
        //团购时只保留参与该活动的型号
        if (groupPromotionId > 0 && commodity.getModelList() != null) {
            // In group mode a model stays only if its first promotion id equals the group
            // promotion id. Models without promotion ids are removed, and the filtered list drives
            // every later step.
            Iterator<CommodityModel> iterator = commodity.getModelList().iterator();
            while (iterator.hasNext()) {
                CommodityModel model = iterator.next();
                List<Long> promoIds = model.getPromoIdList();
                if (CollectionUtils.isEmpty(promoIds)) {
                    iterator.remove();
                    continue;
                }
                long promoId = promoIds.get(0);
                if (promoId != groupPromotionId) {
                    iterator.remove();
                }
            }
        }
        //有效的商品信息
        for (CommodityModel commodityModel : commodity.getModelList()) {
            // A model whose first price has no order price, or whose price list cannot be read, is
            // left out of the grouping and never appears under a tab.
            try {
                if (commodityModel.getPriceList().get(0).getOrderPrice() == null) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            //按规格值归类型号
            for (ModelSpec spec : commodityModel.getSpecList()) {
                SpecValue specVal = findSpecValue(spec);
                List<CommodityModel> models = modelsBySpecVal.get(specVal);
                if (models == null) {
                    models = new ArrayList<>();
                }
                models.add(commodityModel);
                modelsBySpecVal.put(specVal, models);
            }
        }
        // Runs before any spec is selected, so getCurrentModels returns the whole model list and
        // clones are built for every model, not for one tab's group.
        buildCartItems();
        //启用界面的展示
        if (specSize > 1) {
            // Several specs: tabs are shown and selectNextSpec picks the first spec, because
            // selectedSpec is still null at this point.
            specTabsGroup.setVisibility(View.VISIBLE);
            //若没有默认规格，则使用第1个规格
            selectNextSpec();
        } else if (specSize == 1) {
            //只有一种规格时不显示规格tab
            selectedSpec = null;
            // With a single spec, selectedSpec stays null, so getCurrentModels returns the full
            // model list and the list shows it without tabs.
            specTabsGroup.setVisibility(View.GONE);
            specAdapter.notifyDataSetChanged();
        } else {
            //没有规格
            specTabsGroup.setVisibility(View.GONE);
            Toast.makeText(this, "没有规格可供选择", Toast.LENGTH_LONG).show();
        }
        //绑定商品数据
        loadGoodsImage();
        // The price range covers all clones built above.
        updatePriceText();
    }

    /**
     * 获取当前界面可见的规格的商品
     *
     * @return
     */
    private List<CommodityModel> getCurrentModels() {
        // Returns the selected tab value's group, otherwise the commodity's full model list, and
        // an empty list when neither exists, so callers never receive null.
        List<CommodityModel> models = null;
        if (getSelectedSpecVal() != null) {
            models = modelsBySpecVal.get(getSelectedSpecVal());
        } else if (commodityDetail != null) {
            models = commodityDetail.getModelList();
        }
        if (models == null) {
            models = new ArrayList<>();
        }
        return models;
    }

    /**
     * Built only once; later calls return the cached clones. On the first call each model reuses
     * the calculator's item found by model id and order price, or gets a new item when it has an
     * order price, and its first promotion tag is recorded; models that throw here are skipped.
     * The first call returns those source items, while cartItems receives clones of them.
     */
    private List<CartItem> buildCartItems() {
        List<CartItem> items;
        if (cartItems != null) {
            items = cartItems;
        } else {
            //没有构建过的商品
            items = new ArrayList<>();
            modelCartItems = new HashMap<>();
            for (CommodityModel model : getCurrentModels()) {
                CartItem item = cartCalculator.findItem(model.getId(), model.getPriceList().get(0).getOrderPrice());
                //优先从购物车中获取
                if (item == null) {
                    try {
                        if (model.getPriceList().get(0).getOrderPrice() != null) {
                            item = new CartItem(commodityDetail, model);
                            //记录促销标签
                            if (!CollectionUtils.isEmpty(model.getPromoTagList())) {
                                promoTags.put(model.getId(), model.getPromoTagList().get(0).getText());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (item != null) {
                    items.add(item);
                }
            }

            cartItems = new ArrayList<>();
            //复制一份用于编辑
            for (CartItem item : items) {
                CartItem ci = item.clone();
                // Order and complete-order carts lock clones whose model id is already selected in
                // the calculator, which the row binders use to block editing.
                if ((cartType.isOrder() || cartType.isCompleteOrder()) &&
                        cartCalculator.getSelectedIds().contains(ci.getModelId())) {
                    ci.setEditable(false);
                }
                CartItemViewBinder.applyPromoMinPrice(cartCalculator, ci, false);
                cartItems.add(ci);
                modelCartItems.put(ci.getModelId(), ci);
            }
        }

        return items;
    }

    /**
     * 加载商品图片
     */
    private void loadGoodsImage() {
        // The header image is the first visible model's main picture. With no visible models the
        // previous image stays.
        List<CommodityModel> models = getCurrentModels();
        if (models != null && models.size() > 0) {
            CommodityModel model = models.get(0);
            ImageLoader.with(this)
                    .load(model.getMainPicture())
                    .placeholder(R.drawable.icon_commodity_default)
                    .into(goodsImage);
        }
    }

    /**
     * Returns null when the value id was not indexed by bindCommodity.
     */
    private SpecValue findSpecValue(ModelSpec spec) {
        long specValId = spec.getSpecValId();
        return specValById.get(specValId);
    }

    /**
     * 选择下一个规格
     */
    private void selectNextSpec() {
        // Cycles through specs. The first call, or a call while on the last spec, goes to index 0,
        // otherwise to the next index; with three specs the order is 0, 1, 2, 0. The tab resets to
        // 0 because the new spec's value list may be shorter.
        if (commodityDetail != null) {
            int specSize = commodityDetail.getSpecList().size();
            if (selectedSpec == null || specIndex == (specSize - 1)) {
                specIndex = 0;
            } else {
                specIndex++;
            }
            selectedSpec = commodityDetail.getSpecList().get(specIndex);
            updateSpecCounts();
            selectTab(0);
        }
    }

    /**
     * 统计当前规格下各规格值已选的型号数
     */
    private void updateSpecCounts() {
        if (selectedSpec != null) {
            // Nothing changes while no spec is selected. A fresh LinkedHashMap keyed in value-list
            // order keeps badge positions aligned with SpecTabAdapter. Each clone with a nonzero
            // count adds one to the value it carries for the selected spec: with red-S at 2, red-M
            // at 0 and blue-S at 1, red and blue each show 1.
            specValCounts = new LinkedHashMap<>();
            for (SpecValue specVal : selectedSpec.getValList()) {
                specValCounts.put(specVal, 0);
            }

            for (SpecValue specVal : specValCounts.keySet()) {
                specValCounts.put(specVal, 0);
            }

            for (CartItem cartItem : cartItems) {
                if (cartItem.getNum().compareTo(BigDecimal.ZERO) == 0 || cartItem.getSpecList() == null) {
                    continue;
                }
                for (ModelSpec spec : cartItem.getSpecList()) {
                    SpecValue specVal = findSpecValue(spec);
                    if (specVal == null) {
                        continue;
                    }
                    // Only values belonging to the selected spec are counted; a value of that spec
                    // that is missing from the map is logged instead of added.
                    if (specVal.getSpecId() == selectedSpec.getId()) {
                        if (specValCounts.containsKey(specVal)) {
                            specValCounts.put(specVal, specValCounts.get(specVal) + 1);
                        } else {
                            Logger.e("SelectSpecifications", "发现了不属于当前规格的SpecValue:" + specVal.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * 价格显示
     */
    private void updatePriceText() {
        // min starts at Integer.MAX_VALUE and max at Integer.MIN_VALUE, so the first price
        // replaces both. A single price of 5 shows "5/unit", and prices 3 and 8 show "3-8/unit"
        // with the maximum formatted by formatPriceDecimals. With no items the text is left
        // unchanged.
        BigDecimal min = new BigDecimal(Integer.MAX_VALUE);
        BigDecimal max = new BigDecimal(Integer.MIN_VALUE);
        BigDecimal temp;
        boolean hasMin = false;
        boolean hasMax = false;
        for (CartItem cartItem : buildCartItems()) {
            temp = cartItem.getMinUnitPrice();
            if (min.compareTo(temp) > 0) {
                min = temp;
                hasMin = true;
            }

            if (max.compareTo(temp) < 0) {
                max = temp;
                hasMax = true;
            }
        }
        if (min.compareTo(max) == 0) {
            goodsPrice.setText(formatPrice(min) + "/" + UnitCount.getMinUnitName(commodityDetail));
        } else if (hasMin && hasMax) {
            goodsPrice.setText(formatPrice(min) + "-" + OrderDisplayHelper.formatPriceDecimals(max, false) + "/" + UnitCount.getMinUnitName(commodityDetail));
        }
    }

    private String formatPrice(BigDecimal price) {
        return OrderDisplayHelper.formatPrice(price);
    }

    /**
     * 启动界面显示
     *
     * @param fragment
     * @param requestCode
     * @param productId
     * @param type
     * @param showPromotion
     * @param groupPromotionId
     */
    public static void start(Fragment fragment, int requestCode, long productId, CartType type, boolean showPromotion,
                             long groupPromotionId) {
        // The result goes to the fragment. overridePendingTransition(0, 0) turns off the system
        // transition, so only the page's own slide animation plays.
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, SelectSpecificationsActivity.class);
        intent.putExtra("commodityID", productId);
        intent.putExtra("cartType", type);
        intent.putExtra("showPromotion", showPromotion);
        intent.putExtra("intent_group_promotion_id", groupPromotionId);
        fragment.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 启动界面显示
     *
     * @param fragment
     * @param requestCode
     * @param productId
     * @param type
     * @param showPromotion
     */
    public static void start(Fragment fragment, int requestCode, long productId, CartType type, boolean showPromotion) {
        // Unlike the other overload, the activity starts this page, so the result goes to the
        // activity. No group promotion id is passed, which leaves group mode off.
        Activity activity = fragment.getActivity();
        Intent intent = new Intent(activity, SelectSpecificationsActivity.class);
        intent.putExtra("commodityID", productId);
        intent.putExtra("cartType", type);
        intent.putExtra("showPromotion", showPromotion);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 291 in buy carts trigger a price refresh regardless of result
        // code, using the same 600 ms debounce as quantity edits.
        if (requestCode == 291 &&
                cartCalculator.getOwner().isBuy()) {
            if (!NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
                ToastUtils.show(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
                return;
            }
            handler.removeMessages(MessageHandler.MSG_CALCULATE_COMMODITIES);
            //重新刷新价格
            Message message = handler.obtainMessage(MessageHandler.MSG_CALCULATE_COMMODITIES);
            handler.sendMessageDelayed(message, 600);
        }
    }

    //退出动画结束后关闭页面
    @Override
    public void onBackPressed() {
        // Back slides the panel down by reversing the enter animator, and the page closes once
        // that reverse run ends.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.reverse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 购物车事件，类型为1且购物车类型一致时关闭页面
     *
     * @param event
     */
    public void onEventMainThread(CartEvent event) {
        // greenrobot EventBus delivers this method on the main thread because of its name. Only a
        // close event for the same cart type finishes the page.
        if (event.getType() == CartEvent.TYPE_CLOSE) {
            if (cartType.equals(event.getCartType())) {
                finish();
            }
        }
    }

    /**
     * 延迟发起购物车计算请求的handler
     */
    static class MessageHandler extends Handler {
        /**
         * Message codes for the price refresh and the final submission; callers remove a pending
         * message before sending a new one, so at most one of each is queued.
         */
        private static final int MSG_CALCULATE_COMMODITIES = 13107;
        private static final int MSG_CALCULATE_MODELS = 13108;
        /**
         * Holds the activity weakly so delayed messages do not keep a destroyed page alive. Each
         * message and each network callback re-reads the reference and checks isAlive before
         * touching the page.
         */
        WeakReference<SelectSpecificationsActivity> activityReference;

        public MessageHandler(Looper looper, SelectSpecificationsActivity activity) {
            super(looper);
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SelectSpecificationsActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CALCULATE_COMMODITIES:
                    if (activity.isAlive()) {
                        activity.showProgressDialog(false);

                        ThreadPools.getCachedPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                // The request starts from every model in the calculator, then
                                // local clones override their count and unit or are added. A cart
                                // holding model 7 at 2, with a local edit to 5, sends 5.
                                List<CartItem> cartItems = activity.cartCalculator.getModelList();
                                Map<Long, CartItemUpdateParam> paramMap = new HashMap<>();
                                for (CartItem ci : cartItems) {
                                    paramMap.put(ci.getModelId(), new CartItemUpdateParam(ci.getModelId(), ci.getNum(),
                                            ci.getUnitId()));
                                }
                                for (CartItem ci : activity.cartItems) {
                                    CartItemUpdateParam param = paramMap.get(ci.getModelId());
                                    if (param != null) {
                                        param.num = ci.getNum();
                                        param.unitId = ci.getUnitId();
                                    } else {
                                        paramMap.put(ci.getModelId(), new CartItemUpdateParam(ci.getModelId(), ci.getNum(),
                                                ci.getUnitId()));
                                    }
                                }
                                activity.cartManager.calculateCommodities(
                                        new ArrayList<>(paramMap.values()), true, new DataCallback<CartCalculation>() {
                                            @Override
                                            public void onSuccess(final CartCalculation calculation) {
                                                final SelectSpecificationsActivity activity = activityReference.get();
                                                if (activity == null || !activity.isAlive()) {
                                                    return;
                                                }
                                                MainThreadHelper.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Server results are copied onto the clones by model
                                                        // id; clones missing from the result keep their
                                                        // local values.
                                                        List<CartItem> tmpCartItems = calculation.modelList;
                                                        for (CartItem cartItem : activity.cartItems) {
                                                            for (CartItem tmpCartItem : tmpCartItems) {
                                                                if (tmpCartItem.getModelId() == cartItem.getModelId()) {
                                                                    cartItem.setMinUnitPrice(tmpCartItem.getMinUnitPrice());
                                                                    cartItem.setUnitPrice(tmpCartItem.getUnitPrice());
                                                                    cartItem.setUnitId(tmpCartItem.getUnitId());
                                                                    cartItem.setNum(tmpCartItem.getNum());
                                                                    cartItem.setPromotion(tmpCartItem.getPromotion());
                                                                    cartItem.setOriginalPrice(tmpCartItem.getOriginalPrice());
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        // Badges are recounted from the updated clones
                                                        // before both lists redraw.
                                                        activity.updateSpecCounts();
                                                        activity.specTabAdapter.notifyDataSetChanged();
                                                        activity.specAdapter.notifyDataSetChanged();
                                                        activity.dismissProgress();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(int errCode, final String errMsg) {
                                                final SelectSpecificationsActivity activity = activityReference.get();
                                                if (activity == null || !activity.isAlive()) {
                                                    return;
                                                }
                                                MainThreadHelper.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // On failure the clones keep the local edit; the
                                                        // lists redraw and the server's message is shown.
                                                        ToastUtils.show(SOSApplication.getAppContext(), errMsg);
                                                        activity.specTabAdapter.notifyDataSetChanged();
                                                        activity.specAdapter.notifyDataSetChanged();
                                                        activity.dismissProgress();
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
                    }
                    break;
                case MSG_CALCULATE_MODELS:
                    if (activity.isAlive()) {
                        activity.showProgress();
                        ThreadPools.getCachedPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Final submission sends every clone's model, count and unit. With
                                // a free order method in mode 0, the item's own price is also
                                // filled into the parameter.
                                List<CartItemUpdateParam> params = new ArrayList<>();
                                CartItemUpdateParam param;
                                for (CartItem cartItem : activity.cartItems) {
                                    param = new CartItemUpdateParam(cartItem.getModelId(), cartItem.getNum(), cartItem.getUnitId());
                                    params.add(param);
                                    if (activity.cartCalculator.getOrderMethod().isFree() && activity.cartCalculator.getMode() == 0) {
                                        OrderDisplayHelper.fillPrice(param, cartItem);
                                    }
                                }
                                activity.cartManager.calculateModels(params, true, new DataCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        final SelectSpecificationsActivity activity = activityReference.get();
                                        if (activity == null || !activity.isAlive()) {
                                            return;
                                        }
                                        MainThreadHelper.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Success closes the page without setting a result
                                                // here.
                                                activity.finish();
                                                activity.dismissProgress();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int errCode, final String errMsg) {
                                        final SelectSpecificationsActivity activity = activityReference.get();
                                        if (activity == null || !activity.isAlive()) {
                                            return;
                                        }
                                        MainThreadHelper.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Failure keeps the page open with its edits, so the
                                                // user can confirm again.
                                                ToastUtils.show(SOSApplication.getAppContext(), errMsg);
                                                activity.dismissProgress();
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
