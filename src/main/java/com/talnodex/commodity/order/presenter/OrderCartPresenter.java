/*
 * Loads the cart on an IO-pool thread and turns it into the rows a CommodityCartView renders. Buy
 * mode computes the cart through the remote API with its calculator, while the other mode fetches
 * an existing cart. The first successful load is cached in cartData, gets item comments restored
 * from the OrderCartHolder snapshot that saveCart writes, and is reused by every later refresh.
 * Rows use view type 0 for collapsed groups, 1 for item groups, 3 for giveaways and 2 for the
 * summary, which each builder appends last. The special-order setters only reach the view through
 * that summary, so they should be called before refreshView.
 */
package com.talnodex.commodity.order.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.cache.holder.OrderCartHolder;
import com.talnodex.commodity.order.view.CommodityCartView;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet.GiveAwayBean;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CustomizeDiscount;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.util.CollectionUtils;
import cn.talnodex.promotion.PromotionTip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderCartPresenter extends BasePresenter<CommodityCartView> {

    /**
     * Picks the load path in refreshView, picks the promotion-grouped rows over the one-per-item
     * rows, and is copied into the summary.
     */
    private boolean buy = true;
    private boolean specialOrder = false;
    private double specialPay;
    private double approvedRefundAccount;
    private String customerCode;
    private int sourceType;
    private String cartKey;

    /**
     * Null until a load callback stores a result. It is volatile because the IO-pool thread writes
     * it while the public getters may read it from another thread.
     */
    private volatile CartCalculation cartData;
    private CartCalculator cartCalculator;
    private CartRemoteApi cartService;

    public OrderCartPresenter(CommodityCartView view, String cartKey, boolean buy) {
        attach(view);
        this.cartKey = cartKey;
        this.buy = buy;
        // The calculator is looked up by the CartType made from this key and mode, and the remote
        // API is built around that same calculator.
        cartCalculator = CartCalculator.getInstance(new CartType(cartKey, buy));
        cartService = new CartRemoteApi(cartCalculator);
    }

    public void setSpecialOrder(boolean specialOrder) {
        this.specialOrder = specialOrder;
    }

    public void setSpecialPay(double specialPay) {
        this.specialPay = specialPay;
    }

    public void setApprovedRefundAccount(double approvedRefundAccount) {
        this.approvedRefundAccount = approvedRefundAccount;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * orderCollapse takes precedence over the buy mode when choosing which row builder feeds the
     * view.
     */
    public void refreshView(boolean orderCollapse) {
        getView2().showLoading();
        ThreadPools.getIoPool().execute(() -> {
            // A load is only attempted while nothing is cached, so once cartData is set a refresh
            // only rebuilds rows and never reloads.
            if (cartData == null) {
                if (buy) {
                    cartService.calculateCommodityList(null, customerCode, sourceType, true, new DataCallback<CartCalculation>() {
                        @Override
                        public void onSuccess(CartCalculation data) {
                            cartData = data;
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            getView2().showError(errMsg);
                        }
                    });
                } else {
                    cartService.fetchCart(new DataCallback<CartCalculation>() {
                        @Override
                        public void onSuccess(CartCalculation data) {
                            cartData = data;
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            getView2().showError(s);
                        }
                    });
                }
                // Runs right after the load call and does nothing unless cartData is already set
                // and a snapshot exists.
                restoreComments();
            }
            getView2().hideLoading();
            // When cartData is still null, loading is hidden and no rows are shown; the failure
            // callbacks are what report errors to the view.
            if (cartData == null) {
                return;
            }
            List<CartItem> list = cartData.modelList;
            if (orderCollapse) {
                getView2().showCartItems(buildCollapsedViews());
            } else {
                if (buy) {
                    getView2().showCartItems(buildPromotionViews());
                } else {
                    getView2().showCartItems(buildItemViews());
                }
            }
        });
    }

    /**
     * Wraps each cart item in its own type-1 row and ends with the summary row, without any
     * promotion or giveaway rows.
     */
    private List<CommodityOrderInfo2> buildItemViews() {
        List<CommodityOrderInfo2> infoList = new ArrayList<>();
        for (CartItem item : cartData.modelList) {
            CommodityOrderInfo2 orderInfo = new CommodityOrderInfo2();
            orderInfo.setViewType(1);
            List<CartItem> itemList = new ArrayList<>();
            itemList.add(item);
            orderInfo.setCartItemList(itemList);
            infoList.add(orderInfo);
        }
        infoList.add(buildSummaryView());
        return infoList;
    }

    /**
     * Splits items into one type-1 row per distinct promotion in first-seen order, then a row for
     * items without a promotion, then giveaways, then the summary. For items A(p1), B(none),
     * C(p1), D(p2) the rows are [p1: A, C], [p2: D], [B], giveaway if any, summary.
     */
    private List<CommodityOrderInfo2> buildPromotionViews() {
        List<CommodityOrderInfo2> infoList = new ArrayList<>();
        List<CartItem> modelList = cartData.modelList;
        Map<PromotionTip, List<CartItem>> modelMap = new LinkedHashMap<>();
        List<CartItem> notParticipatingInModelList = new ArrayList<>();
        Iterator<CartItem> iterator = modelList.iterator();

        while (iterator.hasNext()) {
            CartItem item = iterator.next();
            PromotionTip promotionVO = item.getPromotion();

            if (promotionVO == null) {
                notParticipatingInModelList.add(item);
                continue;
            }

            // group items by their promotion, keeping insertion order
            if (modelMap.containsKey(promotionVO)) {
                modelMap.get(promotionVO).add(item);
            } else {
                List<CartItem> itemList = new ArrayList<>();
                itemList.add(item);
                modelMap.put(promotionVO, itemList);
            }
        }

        for (Map.Entry<PromotionTip, List<CartItem>> entry : modelMap.entrySet()) {
            CommodityOrderInfo2 orderInfo = new CommodityOrderInfo2();
            orderInfo.setPromotionVO(entry.getKey());
            orderInfo.setCartItemList(entry.getValue());
            orderInfo.setViewType(1);
            infoList.add(orderInfo);
        }


        // The row for items without a promotion is skipped when there are none, so an all-promoted
        // cart has no empty row.
        if (!CollectionUtils.isEmpty(notParticipatingInModelList)) {
            CommodityOrderInfo2 orderInfo = new CommodityOrderInfo2();
            orderInfo.setViewType(1);
            orderInfo.setCartItemList(notParticipatingInModelList);
            infoList.add(orderInfo);
        }

        CommodityOrderInfo2 giveAwayView = buildGiveAwayView();
        if (giveAwayView != null) {
            infoList.add(giveAwayView);
        }

        infoList.add(buildSummaryView());
        return infoList;
    }

    /**
     * Returns null when the cart has no giveaways, and the caller then adds no type-3 row.
     */
    private CommodityOrderInfo2 buildGiveAwayView() {
        CommodityOrderInfo2 orderInfo = new CommodityOrderInfo2();
        orderInfo.setViewType(3);
        List<GiveAwayBean> giveawayList = cartData.giveawayList;
        if (CollectionUtils.isEmpty(giveawayList)) {
            orderInfo = null;
        } else {
            orderInfo.setGiveawayList(giveawayList);
        }
        return orderInfo;
    }

    /**
     * Builds at most one type-0 row of items and one of giveaways, each holding one list per
     * commodity id in first-seen order, then the summary. Items with ids 7, 9, 7 become [[first,
     * third], [second]], and an empty item list gives no item row.
     */
    private List<CommodityOrderInfo2> buildCollapsedViews() {
        List<CommodityOrderInfo2> infoList = new ArrayList<>();
        List<CartItem> modelList = cartData.modelList;
        if (!CollectionUtils.isEmpty(modelList)) {
            CommodityOrderInfo2 orderInfo = new CommodityOrderInfo2();
            orderInfo.setViewType(0);

            List<List<CartItem>> itemLists = new ArrayList<>();
            orderInfo.setCartItemListCollapse(itemLists);

            // group items by commodity id, keeping insertion order
            Map<Long, List<CartItem>> linkedItems = new LinkedHashMap<>();
            for (CartItem item : modelList) {
                long commodityId = item.getCommodityId();
                if (linkedItems.containsKey(commodityId)) {
                    linkedItems.get(commodityId).add(item);
                } else {
                    List<CartItem> cartItemList = new ArrayList<>();
                    cartItemList.add(item);
                    linkedItems.put(commodityId, cartItemList);
                }
            }
            // itemLists is already attached to orderInfo, so filling it here fills the row's
            // collapse list.
            for (Map.Entry<Long, List<CartItem>> entry : linkedItems.entrySet()) {
                itemLists.add(entry.getValue());
            }
            infoList.add(orderInfo);
        }

        // Giveaways are grouped by commodity id the same way, into a type-0 row of their own.
        List<GiveAwayBean> giveawayList = cartData.giveawayList;
        if (!CollectionUtils.isEmpty(giveawayList)) {
            CommodityOrderInfo2 orderInfo = new CommodityOrderInfo2();
            orderInfo.setViewType(0);

            List<List<GiveAwayBean>> linkedGiveaways = new ArrayList<>();
            orderInfo.setGiveAwayListCollapse(linkedGiveaways);
            Map<Long, List<GiveAwayBean>> linkedItems = new LinkedHashMap<>();
            for (GiveAwayBean bean : giveawayList) {
                long commodityId = bean.getCommodityId();
                if (linkedItems.containsKey(commodityId)) {
                    linkedItems.get(commodityId).add(bean);
                } else {
                    List<GiveAwayBean> giveAwayBeans = new ArrayList<>();
                    giveAwayBeans.add(bean);
                    linkedItems.put(commodityId, giveAwayBeans);
                }
            }
            for (Map.Entry<Long, List<GiveAwayBean>> entry : linkedItems.entrySet()) {
                linkedGiveaways.add(entry.getValue());
            }
            infoList.add(orderInfo);
        }

        infoList.add(buildSummaryView());

        return infoList;
    }


    /**
     * Fills the type-2 summary from the cart totals, the special-order values set from outside,
     * the giveaway totals and the custom discount fields.
     */
    private CommodityOrderInfo2 buildSummaryView() {
        CommodityOrderInfo2 orderInfo = new CommodityOrderInfo2();
        OrderSumInfo info = new OrderSumInfo();
        info.setBuy(buy);
        info.setCartItemPromotionVO(cartData.orderPromotion);
        info.setCommodityKinds(cartData.modelNum);
        info.setCommodityCounts(cartData.totalNum);
        info.setCommodityWeight(cartData.weight);

        info.setSpecialOrder(specialOrder);
        info.setSpecialPay(specialPay);
        info.setApprovedRefundAccount(approvedRefundAccount);

        info.setTotalPrice(cartData.orderAmount);
        info.setPreferences(cartData.discountAmount);

        // amount to pay = order amount - discount
        info.setPriceNeedToPay(cartData.orderAmount.subtract(cartData.discountAmount));

        {
            orderInfo.setOrderSumInfo(info);

            // Giveaway kinds is the number of entries, not distinct commodities, so two entries
            // for one commodity count as two.
            int giveAwayKinds = 0;
            BigDecimal totalWeight = BigDecimal.ZERO;
            BigDecimal totalCounts = BigDecimal.ZERO;

            List<GiveAwayBean> giveawayList = cartData.giveawayList;
            if (!CollectionUtils.isEmpty(giveawayList)) {
                giveAwayKinds = giveawayList.size();

                for (GiveAwayBean bean : giveawayList) {
                    // An entry missing either factor adds nothing to the weight, so with a unit
                    // count of 12 and a unit weight of 0.5 it adds 6. Its count is still added,
                    // and a null count would make BigDecimal.add throw.
                    if (bean.getMinUnitNum() != null && bean.getWeight() != null) {
                        // weight = minimum unit count * unit weight
                        totalWeight = totalWeight.add(bean.getMinUnitNum().multiply(bean.getWeight()));
                    }
                    totalCounts = totalCounts.add(bean.getNum());
                }
            }
            info.setGiveAwayKinds(giveAwayKinds);
            info.setGiveAwayCounts(totalCounts);
            info.setGiveAwayWeight(totalWeight);
        }
        info.setCustomizeDiscountRate(cartData.customizeDiscountRate);
        info.setCustomizeDiscountAmount(cartData.customizeDiscountAmount);
        info.setCustomizeDiscountType(cartData.customizeDiscountType);

        // Type 2 is the summary row that every builder appends last.
        orderInfo.setViewType(2);
        return orderInfo;
    }

    /**
     * Does nothing before a load, so an earlier snapshot in OrderCartHolder is kept.
     */
    public void saveCart() {
        if (cartData != null) {
            OrderCartHolder.getInstance().save(cartData);
        }
    }

    // copies item comments from the saved cart snapshot onto the current cart
    private void restoreComments() {
        // The holder's value is cast to CartCalculation, so whatever was saved there must be one.
        CartCalculation snapshotSavedData = (CartCalculation) OrderCartHolder.getInstance().get();
        if (snapshotSavedData != null && cartData != null) {
            // Every current item is compared with every snapshot item using CartItem.equals. When
            // several snapshot items match, the last one's comment wins.
            for (CartItem item : cartData.modelList) {
                for (CartItem orderItem : snapshotSavedData.modelList) {
                    if (item.equals(orderItem)) {
                        item.setComment(orderItem.getComment());
                    }
                }
            }
        }
    }

    /**
     * Reports false while no cart is loaded.
     */
    public boolean isFreeOrder() {
        return cartData != null && cartData.orderMethod == OrderMethod.ORDER_MODE_FREE;
    }

    public CodeVersion getCodeVersion() {
        // Falls back to CodeVersion.NEW until a cart is loaded.
        return cartData != null ? cartData.codeVerion : CodeVersion.NEW;
    }

    public CustomizeDiscount getCustomizeDiscount() {
        // Returns null before a load, and otherwise a new CustomizeDiscount built from the cart's
        // type, amount and rate on each call.
        return cartData != null ? new CustomizeDiscount(cartData.customizeDiscountType, cartData.customizeDiscountAmount, cartData.customizeDiscountRate) : null;
    }
}
