/*
 * Drives a screen that edits an existing order: it fetches the order through ModifyOrderApi on an
 * IO pool, turns it into a list of CollapseOrderData rows for the view, keeps the totals row up to
 * date, and submits the edited rows back. loadOrder must succeed first, because it fills netOrder
 * (the working copy that every later add, reload and weight step mutates) and localOrder (a second
 * parse of the same response that is read but never edited). The list builders run under
 * loadOrder, reloadList and addCartItems, and each output then goes through updateWeight, and
 * outside loadOrder also through checkStorageLimit, before being handed to the view. Customer
 * checks and status updates go through OrderRepository with RxJava, which delivers their results
 * on the Android main thread.
 */
package com.talnodex.commodity.order.presenter;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.commodity.entity.CommodityInfo;
import com.talnodex.commodity.entity.CommodityOrderInfo;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.api.ModifyOrderApi;
import com.talnodex.commodity.order.data.cache.OrderCache;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.commodity.order.view.ModifyOrderSettings;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class ModifyOrderPresenter extends BasePresenter<ModifyOrderSettings> {
    /**
     * Order passed in by the caller; it supplies the order id, status, department and employee
     * codes, special type, invoice info and return amount used below.
     */
    private OrderDetail order;
    /**
     * Working copy of the fetched order; it stays null until loadOrder succeeds and is reset by
     * clearNetOrder, which makes the next loadOrder fetch again.
     */
    private ModifyOrderEntityFromNet netOrder;
    private ModifyOrderApi orderRemoteApi;
    private OrderRepository customerRepository;
    private boolean readOnly;
    private boolean showGiveaway;
    private boolean storageLimitCheck;
    /**
     * Separate Gson parse of the same response JSON as netOrder, so edits made to netOrder's items
     * do not reach it; it supplies original quantities, discount settings and order mode.
     */
    private ModifyOrderEntityFromNet localOrder;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowGiveaway(boolean showGiveaway) {
        this.showGiveaway = showGiveaway;
    }

    public void setStorageLimitCheck(boolean check) {
        this.storageLimitCheck = check;
    }

    /**
     * Attaches the view before anything else, because every other method reports through
     * getView().
     */
    public ModifyOrderPresenter(ModifyOrderSettings view, OrderDetail order) {
        attach(view);
        this.order = order;
        orderRemoteApi = new ModifyOrderApi();
        customerRepository = OrderRepository.getInstance();
    }

    /**
     * Shows progress, then on the IO pool fetches the order only when netOrder is null, so later
     * calls just rebuild rows from the cached copy. plainList selects buildEntityList (rows
     * grouped by commodity id) instead of buildEntityListWithPromotion. Each failure path hides
     * progress, shows a toast and returns without touching the list: a failed or null holder or a
     * null result gives the fixed string, and a failed or empty result gives the server's desc.
     */
    public void loadOrder(final boolean plainList) {
        getView().showLoadingProgress();

        ThreadPools.getIoPool().execute(
                () -> {
                    if (netOrder == null) {
                        // The "0" and null arguments are passed unchanged to the API.
                        ResultHolder<ModifyOrderEntityFromNet> resultHolder = orderRemoteApi.getModifyOrder(order.getOrderId(), "0", null);
                        if (resultHolder != null && resultHolder.isSuccess()) {
                            RemoteResult<ModifyOrderEntityFromNet> remoteResult = resultHolder.data;

                            if (remoteResult != null) {
                                if (remoteResult.isSuccess()) {
                                    ModifyOrderEntityFromNet order = remoteResult.getConvertedData();
                                    if (order != null) {
                                        netOrder = order;
                                        // Parsed again from the raw JSON rather than reused, so
                                        // localOrder stays independent of the objects in netOrder
                                        // that the screen edits.
                                        localOrder = new Gson().fromJson(remoteResult.getJsonData(), ModifyOrderEntityFromNet.class);
                                        List<ModifyOrderEntityFromNet.Commodity> list = order.getModelList();
                                        if (list != null) {
                                            for (ModifyOrderEntityFromNet.Commodity commodity : list) {
                                                // Called on every fetched commodity before any row
                                                // is built; the totals later compare each item's
                                                // modified values with its original ones.
                                                commodity.initModified();
                                            }
                                        }
                                        // Runs before the cache is cleared because it reads the
                                        // cached rows; in the other order it would find nothing to
                                        // copy.
                                        syncSpecialAmount();
                                        OrderCache.getInstance().clear();
                                    } else {
                                        getView().hideProgress();
                                        getView().showToast(remoteResult.desc);
                                        return;
                                    }
                                } else {
                                    getView().hideProgress();
                                    getView().showToast(remoteResult.desc);
                                    return;
                                }
                            } else {
                                getView().hideProgress();
                                getView().showToast(StringResources.getString(R.string.wufahuoqushuju));
                                return;
                            }
                        } else {
                            getView().hideProgress();
                            getView().showToast(StringResources.getString(R.string.wufahuoqushuju));
                            return;
                        }
                    }
                    List<CollapseOrderData> data = plainList ? buildEntityList(netOrder) : buildEntityListWithPromotion(netOrder);
                    // Fills the weight and giveaway totals on the summary row before the view
                    // receives the list.
                    updateWeight(data);
                    getView().hideProgress();
                    getView().setPromotionInfoVisible(hasPromotion(netOrder));
                    getView().showOrderItems(data);
                }
        );
    }

    /**
     * Sends the rows the view currently shows, together with the order and isApprovalRequired(),
     * on the IO pool. A successful result shows a toast and calls onSaveSuccess. A result the
     * server rejects shows its desc in an error dialog, and a failed holder or a null result shows
     * the fixed toast.
     */
    public void submitOrder(List<CollapseOrderData> colapseData) {
        getView().showLoadingProgress();

        ThreadPools.getIoPool().execute(
                () -> {
                    ResultHolder<Map> remoteResultResultHolder = orderRemoteApi.submitModifyOrder(colapseData, order, isApprovalRequired());
                    if (remoteResultResultHolder != null && remoteResultResultHolder.isSuccess()) {
                        RemoteResult<Map> remoteResult = remoteResultResultHolder.data;
                        if (remoteResult == null) {
                            getView().hideProgress();
                            getView().showToast(StringResources.getString(R.string.wufahuoqushuju));
                            return;
                        }

                        if (remoteResult.isSuccess()) {
                            getView().hideProgress();
                            getView().showToast(StringResources.getString(R.string.caozuochenggong));
                            getView().onSaveSuccess();
                        } else {
                            getView().hideProgress();
                            getView().showErrorDialog(remoteResult.desc);
                            return;
                        }
                    } else {
                        getView().hideProgress();
                        getView().showToast(StringResources.getString(R.string.wufahuoqushuju));
                        return;
                    }
                }
        );
    }

    /**
     * Read-only mode and a failed F_PSI_ORDER UPDATE authority check for the order's department
     * and employee both lock editing. After that, status 11 is editable, status 16 is editable
     * only while the approval config reports approval as opened, and any other status is locked.
     */
    public void updateEditState() {
        if (readOnly) {
            getView().setEditable(false);
            return;
        }
        boolean canEdit = AuthorityManager.getInstance().checkAuthority("F_PSI_ORDER", "UPDATE", order.getDeptCode(), order.getEmployeeCode());
        if (!canEdit) {
            getView().setEditable(false);
            return;
        }
        if (order.getOrderStatus() == 11) {
            getView().setEditable(true);
        } else if (order.getOrderStatus() == 16) {
            // Reads the same config value that isApprovalRequired uses, so whenever a status 16
            // order is editable, its submit also carries the approval flag.
            boolean canEditToWaitReviewedOrder = ConfigCache.loadOrderApprovalConfig().isApprovalOpened();
            getView().setEditable(canEditToWaitReviewedOrder);
        } else {
            getView().setEditable(false);
        }
    }

    /**
     * True only for status 16 with approval opened; it also makes checkStorageLimit skip its
     * checks.
     */
    public boolean isApprovalRequired() {
        int orderStatus = order.getOrderStatus();
        if (orderStatus != 16) {
            return false;
        } else {
            return ConfigCache.loadOrderApprovalConfig().isApprovalOpened();
        }
    }

    /**
     * Builds the plain layout: at most one row of commodities, at most one row of giveaways, then
     * the summary row. Each of the first two holds lists grouped by commodity id in first-seen
     * order, so ids A, B, A give [[A1, A2], [B]]. An empty or null list produces no row for that
     * kind, but the summary row is always added last.
     */
    public List<CollapseOrderData> buildEntityList(ModifyOrderEntityFromNet order) {
        List<CollapseOrderData> entityList = new ArrayList<>();
        List<ModifyOrderEntityFromNet.Commodity> list = order.getModelList();
        List<ModifyOrderEntityFromNet.GiveAwayBean> giveAwayList = order.getGiveawayList();

        if (!CollectionUtils.isEmpty(list)) {
            CollapseOrderData collapseOrderData = new CollapseOrderData();
            collapseOrderData.setType(0);
            List<List<ModifyOrderEntityFromNet.Commodity>> listCommodity = new ArrayList<>();
            collapseOrderData.setCommodityListCollapse(listCommodity);

            // LinkedHashMap keeps the groups in the order in which their ids first appear.
            LinkedHashMap<String, List<ModifyOrderEntityFromNet.Commodity>> map = new LinkedHashMap<>();
            for (ModifyOrderEntityFromNet.Commodity commodity : list) {
                String code = commodity.getCommodityId();
                if (!map.containsKey(code)) {
                    List<ModifyOrderEntityFromNet.Commodity> commodities = new ArrayList<>();
                    commodities.add(commodity);
                    map.put(code, commodities);
                } else {
                    map.get(code).add(commodity);
                }
            }

            for (List<ModifyOrderEntityFromNet.Commodity> value : map.values()) {
                listCommodity.add(value);
            }

            entityList.add(collapseOrderData);

        }

        if (!CollectionUtils.isEmpty(giveAwayList)) {
            CollapseOrderData collapseOrderData = new CollapseOrderData();
            collapseOrderData.setType(0);
            List<List<ModifyOrderEntityFromNet.GiveAwayBean>> listCommodity = new ArrayList<>();
            collapseOrderData.setGiveawayListCollapse(listCommodity);

            LinkedHashMap<Long, List<ModifyOrderEntityFromNet.GiveAwayBean>> map = new LinkedHashMap<>();
            for (ModifyOrderEntityFromNet.GiveAwayBean commodity : giveAwayList) {
                long code = commodity.getCommodityId();
                if (!map.containsKey(code)) {
                    List<ModifyOrderEntityFromNet.GiveAwayBean> commodities = new ArrayList<>();
                    commodities.add(commodity);
                    map.put(code, commodities);
                } else {
                    map.get(code).add(commodity);
                }
            }

            for (List<ModifyOrderEntityFromNet.GiveAwayBean> value : map.values()) {
                listCommodity.add(value);
            }

            entityList.add(collapseOrderData);
        }

        // 显示合计
        CollapseOrderData orderSumEntity = buildOrderSumEntity(order);
        // The order-level promotion is attached to the summary after it is built, whether or not
        // it is null.
        ModifyOrderEntityFromNet.PromotionBean orderPromotion = order.getOrderPromotion();
        orderSumEntity.getOrderSumInfo().setOrderPromotionBean(orderPromotion);
        entityList.add(orderSumEntity);

        return entityList;
    }

    /**
     * Builds the promotion layout. Each distinct promotion, matched with equals against the
     * existing rows, gets one type 1 row in first-seen order. Commodities without a promotion go
     * into a single type 1 row of type -100 that is appended after all the promotion rows. Then
     * come a giveaway row of type 2, the summary row of type 4, and finally the cart rows placed
     * by insertCartItemEntity.
     */
    private List<CollapseOrderData> buildEntityListWithPromotion(ModifyOrderEntityFromNet order) {
        List<CollapseOrderData> entityList = new ArrayList<>();
        List<ModifyOrderEntityFromNet.Commodity> list = order.getModelList();
        CollapseOrderData noPromotionCollapseData = null;

        for (ModifyOrderEntityFromNet.Commodity commodity : list) {
            ModifyOrderEntityFromNet.PromotionBean promotion = commodity.getPromotion();
            if (promotion == null) {
                if (noPromotionCollapseData == null) {
                    noPromotionCollapseData = new CollapseOrderData();
                    noPromotionCollapseData.setType(1);
                    ModifyOrderEntityFromNet.PromotionBean noPromotion = new ModifyOrderEntityFromNet.PromotionBean();
                    noPromotion.setType(-100);
                    noPromotion.setTitle(StringResources.getString(R.string.wucuxiaoshangpin));
                    noPromotionCollapseData.setPromotionBean(noPromotion);
                    noPromotionCollapseData.setCommodityList(new ArrayList<>());
                }
                noPromotionCollapseData.getCommodityList().add(commodity);
            } else {
                // The first promoted commodity always opens a new row; after that the loop below
                // looks for a row whose promotion is equal before creating one.
                if (entityList.isEmpty()) {
                    CollapseOrderData collapseOrderData = new CollapseOrderData();
                    collapseOrderData.setType(1);
                    collapseOrderData.setPromotionBean(promotion);

                    List<ModifyOrderEntityFromNet.Commodity> commodityList = new ArrayList<>();
                    commodityList.add(commodity);
                    collapseOrderData.setCommodityList(commodityList);

                    entityList.add(collapseOrderData);
                } else {
                    boolean find = false;
                    for (CollapseOrderData collapseOrderData : entityList) {
                        // Only rows added to entityList in this loop are compared here, and each
                        // of them was given a promotion when created, so getPromotionBean is never
                        // null at this point.
                        if (collapseOrderData.getPromotionBean().equals(promotion)) {
                            find = true;

                            List<ModifyOrderEntityFromNet.Commodity> commodityList = collapseOrderData.getCommodityList();
                            if (commodityList == null) {
                                commodityList = new ArrayList<>();
                                collapseOrderData.setCommodityList(commodityList);
                            }
                            commodityList.add(commodity);
                            break;
                        }
                    }
                    if (!find) {
                        CollapseOrderData collapseOrderData = new CollapseOrderData();
                        collapseOrderData.setType(1);
                        collapseOrderData.setPromotionBean(promotion);
                        List<ModifyOrderEntityFromNet.Commodity> commodityList = new ArrayList<>();
                        commodityList.add(commodity);
                        collapseOrderData.setCommodityList(commodityList);
                        entityList.add(collapseOrderData);
                    }
                }
            }
        }

        // Added after the loop so that the row of commodities without a promotion always follows
        // every promotion row.
        if (noPromotionCollapseData != null) {
            entityList.add(noPromotionCollapseData);
        }

        List<ModifyOrderEntityFromNet.GiveAwayBean> giveaway = order.getGiveawayList();
        CollapseOrderData giveawayData = new CollapseOrderData();
        giveawayData.setType(2);
        // An empty ArrayList replaces a null or empty giveaway list, so addGiveaway always finds a
        // list it can append to.
        giveawayData.setGiveawayList(CollectionUtils.isEmpty(giveaway) ? new ArrayList<>() : giveaway);
        entityList.add(giveawayData);
        // The giveaway row is added and then removed again when showGiveaway is off and the list
        // is empty; with showGiveaway on, an empty giveaway row stays so that items can be added
        // to it.
        if (!this.showGiveaway && CollectionUtils.isEmpty(giveawayData.getGiveawayList())) {
            entityList.remove(giveawayData);
        }

        // 显示合计
        CollapseOrderData orderSumEntity = buildOrderSumEntity(order);
        ModifyOrderEntityFromNet.PromotionBean orderPromotion = order.getOrderPromotion();
        orderSumEntity.getOrderSumInfo().setOrderPromotionBean(orderPromotion);
        entityList.add(orderSumEntity);

        // Runs after the summary row is in place, so the positions it scans for include the
        // summary row.
        insertCartItemEntity(entityList);

        return entityList;
    }

    /**
     * Starts from the server's total quantity, kind count and order amount, then applies local
     * edits. A soft-deleted commodity removes its number, one kind and its subtotal, and a
     * modified one adds the differences from its originals. Each cart item that is not
     * soft-deleted adds its number, money and one kind. For example, with amount 100 and
     * preferences 10, deleting a 20 subtotal, raising another from 30 to 45 and adding a 15 cart
     * item gives tempAmount 90-20+15+15 = 100 and totalPrice 100-20+15+15 = 110.
     */
    private CollapseOrderData buildOrderSumEntity(ModifyOrderEntityFromNet order) {
        CollapseOrderData orderSumEntity = new CollapseOrderData();
        orderSumEntity.setType(4);
        OrderSumInfo orderSum = new OrderSumInfo();
        orderSum.setBuy(!readOnly);
        orderSum.setSpecialOrder(this.order.getSpecialType() == 1);
        //如果是修改订单的话，使用网络保存的数值
        BigDecimal commodityTotal = order.getTotalNum() == null ? BigDecimal.ZERO : order.getTotalNum();
        // Kinds start at the server's count and move by one for each deleted commodity and each
        // live cart item.
        int tempKinds = order.getModelNum();
        //获取之前订单汇总里面保存的数值
        OrderSumInfo latestOrderSum = findOrderSumInfo(getView().getOrderItems());
        //订单优惠，默认使用网络下发的数值
        BigDecimal preferences;
        if (latestOrderSum != null) {
            preferences = latestOrderSum.getPreferences();
        } else {
            // Used only on the first build, before the view holds any summary row.
            preferences = new BigDecimal(order.getDiscountAmount());
        }
        BigDecimal tempAmount = new BigDecimal(order.getOrderAmount()).subtract(preferences);
        BigDecimal totalPrice = new BigDecimal(order.getOrderAmount());
        BigDecimal specialAmount = new BigDecimal(0);
        for (ModifyOrderEntityFromNet.Commodity commodity : order.getModelList()) {
            if (commodity.isSoftDelete()) {
                commodityTotal = commodityTotal.subtract(commodity.getNum());
                tempKinds--;
                tempAmount = tempAmount.subtract(commodity.getSubtotal());
                totalPrice = totalPrice.subtract(commodity.getSubtotal());
            } else if (commodity.isModified()) {
                commodityTotal = commodityTotal.add(commodity.getModifiedNum().subtract(commodity.getNum()));
                tempAmount = tempAmount.add(commodity.getModifiedSubtotal().subtract(commodity.getSubtotal()));
                totalPrice = totalPrice.add(commodity.getModifiedSubtotal().subtract(commodity.getSubtotal()));
            }
            // The special amount of every commodity is added up, including soft-deleted ones.
            specialAmount = specialAmount.add(commodity.getSpecialAmount());
        }

        // 购物车商品
        for (CartItemDetail item : order.getCartItemList()) {
            if (item.isSoftDelete()) {
                continue;
            }
            commodityTotal = commodityTotal.add(item.getNum());
            tempAmount = tempAmount.add(item.getTotalMoney());
            totalPrice = totalPrice.add(item.getTotalMoney());
            tempKinds++;
        }

        orderSum.setCommodityCounts(commodityTotal);
        orderSum.setCommodityKinds(tempKinds);
        orderSum.setTotalPrice(totalPrice);
        orderSum.setPreferences(preferences);
        orderSum.setApproveTotalAccount(specialAmount.doubleValue());
        //如果是修改订单，则从接口中取出其定制优惠的值
        orderSum.setCustomizeDiscountType(localOrder.getCustomizeDiscountType());
        // These values come from the unedited localOrder and are then overwritten by copyDiscount
        // whenever a summary is already shown.
        orderSum.setCustomizeDiscountAmount(localOrder.getCustomizeDiscountAmount());
        orderSum.setCustomizeDiscountRate(localOrder.getCustomizeDiscountRate());
        //从最新的订单汇总中取出数据
        copyDiscount(latestOrderSum, orderSum);
        // With a DISCOUNT type the amount to pay is the total price times the rate, so 110 at 0.9
        // gives 99; any other type pays tempAmount, which already has the preferences subtracted.
        if (orderSum.getCustomizeDiscountType() == DiscountType.DISCOUNT) {
            orderSum.setPriceNeedToPay(orderSum.getTotalPrice().multiply(orderSum.getCustomizeDiscountRate()));
        } else {
            orderSum.setPriceNeedToPay(tempAmount);
        }

        //获取退款金额
        double refundAccount = 0;
        // A return amount that is missing or unparsable is caught here, leaving the refund at 0.
        try {
            String accountStr = this.order.getReturnAmount();
            refundAccount = Double.valueOf(accountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderSum.setApprovedRefundAccount(refundAccount);
        // While the modified refund still holds -1, it is taken from OrderCache when a value is
        // cached there.
        if (orderSum.getModifyedApprovedRefundAccount() == -1 && OrderCache.getInstance().getRefundAccount() != null) {
            orderSum.setModifyedApprovedRefundAccount(OrderCache.getInstance().getRefundAccount());
        }
        orderSumEntity.setOrderSumInfo(orderSum);
        // The special pay is copied from the fetched order, and isAmountValid compares it for
        // special orders.
        orderSum.setSpecialPay(order.getSpecialAmount());//更新特价支付
        return orderSumEntity;
    }

    /**
     * True when the order itself has a promotion or any commodity has one; loadOrder uses it to
     * show or hide the promotion info.
     */
    private boolean hasPromotion(ModifyOrderEntityFromNet order) {
        if (order.getOrderPromotion() != null) {
            return true;
        }
        List<ModifyOrderEntityFromNet.Commodity> modelList = order.getModelList();
        if (modelList != null) {
            for (ModifyOrderEntityFromNet.Commodity commodity : modelList) {
                if (commodity.getPromotion() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds rows from the cached netOrder on the async executor without fetching, then
     * refreshes weights and storage flags; netOrder must already be loaded.
     */
    public void reloadList(boolean plainList) {
        ThreadPools.getAsyncTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<CollapseOrderData> listData = new ArrayList<>();
                listData = plainList ? buildEntityList(netOrder) : buildEntityListWithPromotion(netOrder);
                updateWeight(listData);
                checkStorageLimit(listData);
                getView().showOrderItems(listData);
            }
        });
    }

    /**
     * Adds tax to the new items' prices first, on the calling thread and in the caller's objects.
     * It then turns each item into a CartItemDetail and appends it to netOrder's cart list, or
     * sets that list when it is empty. The promotion layout is always rebuilt here, whichever
     * layout was shown before.
     */
    public void addCartItems(final List<CartItem> cartItems) {
        applyInvoiceTax(cartItems);
        ThreadPools.getAsyncTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<CartItemDetail> cartItemDetailList = new ArrayList<>();
                for (CartItem item : cartItems) {
                    CartItemDetail detail = new CartItemDetail();
                    detail.setCartItem(item);
                    detail.setNum(item.getNum());
                    if (item.getUnitPrice() != null) {
                        detail.setPrice(item.getUnitPrice());
                        // The total money is set only when a unit price exists; for example 12.50
                        // × 4 gives 50.00.
                        detail.setTotalMoney(item.getUnitPrice().multiply(item.getNum()));
                    }
                    detail.setUnitId(item.getUnitId());
                    detail.setUnitPrice(item.getUnitPrice());
                    detail.setMinUnitCount(CartItemDetail.calculateMinUnitCount(detail));
                    if (item.getWeight() != null) {
                        // Weight times the minimum-unit count gives the line weight, which
                        // updateWeight later adds up for cart items.
                        detail.setTotalWeight(item.getWeight().multiply(item.getMinUnitCount()).doubleValue());
                    }
                    cartItemDetailList.add(detail);
                }
                List<CartItemDetail> cachedItems = netOrder.getCartItemList();
                if (!CollectionUtils.isEmpty(cachedItems)) {
                    cachedItems.addAll(cartItemDetailList);
                } else {
                    netOrder.setCartItemList(cartItemDetailList);
                }
                List<CollapseOrderData> listData = buildEntityListWithPromotion(netOrder);
                updateWeight(listData);
                checkStorageLimit(listData);
                getView().showOrderItems(listData);
            }
        });
    }

    /**
     * Appends the new giveaways to the first type 2 row in the given list and points netOrder at
     * that same list, so the rows and netOrder share it. The given rows are shown again without
     * being rebuilt, and when there is no type 2 row nothing is added.
     */
    public void addGiveaway(List<CollapseOrderData> collapseOrderDataList, final List<CartItem> cartItems) {
        getView().showLoadingProgress();
        applyInvoiceTax(cartItems);
        ThreadPools.getAsyncTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {

                for (CollapseOrderData collapseOrderData : collapseOrderDataList) {
                    if (collapseOrderData.getType() == 2) { //赠品
                        List<ModifyOrderEntityFromNet.GiveAwayBean> entityList = collapseOrderData.getGiveawayList();
                        for (CartItem commodity : cartItems) {
                            ModifyOrderEntityFromNet.GiveAwayBean giveAwayBean = ModifyOrderEntityFromNet.GiveAwayBean.from(commodity);
                            entityList.add(giveAwayBean);
                        }
                        netOrder.setGiveawayList(entityList);
                        break;
                    }
                }

                updateWeight(collapseOrderDataList);
                checkStorageLimit(collapseOrderDataList);
                getView().hideProgress();
                getView().showOrderItems(collapseOrderDataList);
            }
        });
    }

    /**
     * Places netOrder's cart items into the rows. An existing type 1 row whose promotion type
     * equals NOPROMOTION receives them through setNewList. Otherwise a new type 1 row of type -100
     * is inserted before the last giveaway row, or else before the last summary row, or else after
     * the last type 1 row. For [promo, promo, giveaway, summary] it goes in at index 2. If none of
     * these rows exists, nothing is inserted.
     */
    public void insertCartItemEntity(List<CollapseOrderData> list) {
        List<CartItemDetail> modelList = netOrder.getCartItemList();
        if (!CollectionUtils.isEmpty(modelList)) {
            CollapseOrderData cartItemEntity = null;
            for (CollapseOrderData collapseOrderData : list) {
                if (collapseOrderData.getType() == 1 && collapseOrderData.getPromotionBean().getType() == ModifyOrderEntityFromNet.PromotionBean.NOPROMOTION) {
                    cartItemEntity = collapseOrderData;
                    break;
                }
            }
            if (cartItemEntity == null) {
                cartItemEntity = new CollapseOrderData();
                cartItemEntity.setType(1);
                ModifyOrderEntityFromNet.PromotionBean noPromotion = new ModifyOrderEntityFromNet.PromotionBean();
                noPromotion.setType(-100);
                cartItemEntity.setPromotionBean(noPromotion);
                cartItemEntity.setNewList(modelList);
                int summaryPosition = -1;
                int noPromotionPosition = -1;
                int giveawayPosition = -1;
                // Each position records the last index of its type, because later matches
                // overwrite earlier ones.
                for (int index = 0; index < list.size(); index++) {
                    CollapseOrderData itemData = list.get(index);
                    int type = itemData.getType();
                    if (type == 1) {
                        noPromotionPosition = index;
                    } else if (type == 2) {
                        giveawayPosition = index;
                    } else if (type == 4) {
                        summaryPosition = index;
                    }
                }
                if (giveawayPosition != -1) {
                    list.add(giveawayPosition, cartItemEntity);
                } else if (summaryPosition != -1) {
                    list.add(summaryPosition, cartItemEntity);
                } else if (noPromotionPosition != -1) {
                    list.add(noPromotionPosition + 1, cartItemEntity);
                }
            } else {
                cartItemEntity.setNewList(modelList);
            }
        }
    }

    /**
     * The next loadOrder will then fetch the order again and reset localOrder and OrderCache.
     */
    public void clearNetOrder() {
        this.netOrder = null;
    }

    /**
     * Checks the order's customer on the IO scheduler and handles the result on the main thread:
     * true shows the order info, false sets status 0 through updateOrderStatus, and an error shows
     * its message.
     */
    public void payAgain() {
        getView().showLoadingProgress();
        Single.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return customerRepository.checkCustomer(order.getCustomerCode());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        getView().hideProgress();
                        if (aBoolean) {
                            getView().showOrderInfo(order);
                        } else {
                            updateOrderStatus(order.getOrderId(), 0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().hideProgress();
                        getView().showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Writes the status on the IO scheduler with a fixed second argument of 1, then on the main
     * thread asks the view to refresh; an error shows its message as a toast.
     */
    public void updateOrderStatus(final long orderId, final int status) {
        Completable.fromAction(new Action() {
                             @Override
                             public void run() throws Exception {
                                 customerRepository.updateStatus(orderId, 1, status);
                             }
                         }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                               @Override
                               public void run() throws Exception {
                                   getView().onDataRefreshed();
                               }
                           }
                        ,
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getView().showToast(throwable.getMessage());
                            }
                        });
    }

    private void syncSpecialAmount() {
        //用本地缓存中的特价金额和备注覆盖网络数据
        List<CollapseOrderData> localData = OrderCache.getInstance().getCollapseList();
        // Every commodity from the cached rows is gathered into one list; for each net commodity,
        // each equal cached one overwrites its special amount and comment, so the last match wins.
        List<ModifyOrderEntityFromNet.Commodity> listLocal = new ArrayList<>();
        for (CollapseOrderData collapseOrderData : localData) {
            listLocal.addAll(collapseOrderData.getCommodityList());
        }
        for (ModifyOrderEntityFromNet.Commodity commodity : netOrder.getModelList()) {
            for (ModifyOrderEntityFromNet.Commodity local : listLocal) {
                if (local != null && commodity.equals(local)) {
                    commodity.setSpecialAmount(local.getSpecialAmount());
                    commodity.setComment(local.getComment());
                }
            }
        }
    }

    /**
     * Uses the first summary row. For special type 1 the result is whether the approved total
     * equals the special pay; otherwise, in read-only mode, it must equal the approved refund.
     * Without a summary row the check passes.
     */
    public boolean isAmountValid(List<CollapseOrderData> orderData) {
        OrderSumInfo sumInfo = null;
        for (CollapseOrderData collapseOrderData : orderData) {
            if (collapseOrderData.getType() == 4) {
                sumInfo = collapseOrderData.getOrderSumInfo();
                break;
            }
        }
        if (sumInfo != null) {
            if (order.getSpecialType() == 1) {
                return sumInfo.getApproveTotalAccount() == sumInfo.getSpecialPay();
            }
            if (readOnly && sumInfo.getApproveTotalAccount() != sumInfo.getApprovedRefundAccount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取指定商品原订单中的数量
     */
    public BigDecimal getModelMinUnitTotal(long modelId) {
        // Zero until localOrder is loaded. Otherwise the result is the first matching commodity's
        // minimum-unit number plus the last matching giveaway's that is not new, so 3 bought and 1
        // given gives 4.
        BigDecimal totalMinUnitTotal = BigDecimal.ZERO;
        if (localOrder != null) {
            BigDecimal commodityMinUnit = BigDecimal.ZERO;
            BigDecimal giveawayMinUnit = BigDecimal.ZERO;
            List<ModifyOrderEntityFromNet.Commodity> commodities = localOrder.getModelList();
            if (!CollectionUtils.isEmpty(commodities)) {
                for (ModifyOrderEntityFromNet.Commodity commodity : commodities) {
                    if (commodity.getModelId() == modelId) {
                        commodityMinUnit = commodity.getMinUnitNum();
                        break;
                    }
                }
            }
            List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList = localOrder.getGiveawayList();
            if (!CollectionUtils.isEmpty(giveawayList)) {
                for (ModifyOrderEntityFromNet.GiveAwayBean giveaway : giveawayList) {
                    if (!giveaway.isNew() && giveaway.getModelId() == modelId) {
                        giveawayMinUnit = giveaway.getMinUnitNum();
                    }
                }
            }
            totalMinUnitTotal = commodityMinUnit.add(giveawayMinUnit);
        }
        return totalMinUnitTotal;
    }

    /**
     * Returns the first row that carries a summary, or null for a null or empty list.
     */
    private OrderSumInfo findOrderSumInfo(List<CollapseOrderData> datas) {
        if (CollectionUtils.isEmpty(datas)) {
            return null;
        }
        for (CollapseOrderData data : datas) {
            if (data.getOrderSumInfo() != null) {
                return data.getOrderSumInfo();
            }
        }
        return null;
    }

    /**
     * Does nothing unless both are present, so a first build keeps the discount values from the
     * server.
     */
    private void copyDiscount(OrderSumInfo source, OrderSumInfo target) {
        if (source == null || target == null) {
            return;
        }
        target.setCustomizeDiscountType(source.getCustomizeDiscountType());
        target.setCustomizeDiscountAmount(source.getCustomizeDiscountAmount());
        target.setCustomizeDiscountRate(source.getCustomizeDiscountRate());
        target.setPreferences(source.getPreferences());
    }

    /**
     * Uses the last row that carries a summary and returns early without one. Giveaway kinds count
     * every entry in the list, soft-deleted ones included, while counts and weights skip
     * soft-deleted entries.
     */
    public void updateWeight(List<CollapseOrderData> orderData) {
        OrderSumInfo sumInfo = null;
        for (CollapseOrderData collapseOrderData : orderData) {
            sumInfo = collapseOrderData.getOrderSumInfo() != null ? collapseOrderData.getOrderSumInfo() : sumInfo;
        }

        if (sumInfo != null) {
            BigDecimal giveawayWeight = BigDecimal.ZERO;
            BigDecimal giveawayCommodities = BigDecimal.ZERO;
            int giveawayKinds = 0;
            List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayBeanList = netOrder.getGiveawayList();
            if (!CollectionUtils.isEmpty(giveawayBeanList)) {
                for (ModifyOrderEntityFromNet.GiveAwayBean bean : giveawayBeanList) {
                    if (!bean.isSoftDelete()) {
                        if (bean.getMinUnitNum() != null && bean.getWeight() != null) {
                            giveawayWeight = giveawayWeight.add(bean.getMinUnitNum().multiply(bean.getWeight()));
                        }
                        giveawayCommodities = giveawayCommodities.add(bean.getNum());
                    }
                }
                giveawayKinds = giveawayBeanList.size();
            }
            sumInfo.setGiveAwayKinds(giveawayKinds);
            sumInfo.setGiveAwayCounts(giveawayCommodities);
            sumInfo.setGiveAwayWeight(giveawayWeight);
            /******************重量*****************************/
            BigDecimal commodityWeight = BigDecimal.ZERO;
            // A commodity contributes its modified minimum quantity times its weight, so 6 units
            // at 0.5 add 3.
            List<ModifyOrderEntityFromNet.Commodity> commodityList = netOrder.getModelList();
            if (!CollectionUtils.isEmpty(commodityList)) {
                for (ModifyOrderEntityFromNet.Commodity c : commodityList) {
                    if (!c.isSoftDelete()) {
                        commodityWeight = commodityWeight.add(c.getModifiedMinNum().multiply(new BigDecimal(c.getWeight())));
                    }
                }
            }
            // 购物车商品
            List<CartItemDetail> cartItemDetails = netOrder.getCartItemList();
            // Cart items add the total weight already computed in addCartItems.
            if (!CollectionUtils.isEmpty(cartItemDetails)) {
                for (CartItemDetail c : cartItemDetails) {
                    if (c.isSoftDelete()) {
                        continue;
                    }
                    commodityWeight = commodityWeight.add(new BigDecimal(c.getTotalWeight()));
                }
            }

            sumInfo.setCommodityWeight(commodityWeight);
        }
    }

    /**
     * Gathers, per model id, the commodity, cart item and giveaway that are not soft-deleted from
     * every row into one CommodityInfo. Soft-deleted entries get their over-limit flag cleared and
     * are left out. A later entry of the same kind and model reaches the existing CommodityInfo
     * through the same setter.
     */
    private HashMap<Long, CommodityInfo> buildStorageMap(List<CollapseOrderData> dataList) {
        HashMap<Long, CommodityInfo> commodityInfoMap = new HashMap<>();
        for (CollapseOrderData collapseOrderData : dataList) {
            //普通商品
            List<ModifyOrderEntityFromNet.Commodity> commodityList = collapseOrderData.getCommodityList();
            if (!CollectionUtils.isEmpty(commodityList)) {
                for (ModifyOrderEntityFromNet.Commodity commodity : commodityList) {
                    if (commodity.isSoftDelete()) {
                        commodity.setBeyondStorageLimit(false);
                        continue;
                    }
                    if (commodityInfoMap.get(commodity.getModelId()) != null) {
                        commodityInfoMap.get(commodity.getModelId()).setCommodity(commodity);
                    } else {
                        CommodityInfo commodityInfo = new CommodityInfo();
                        commodityInfo.setCommodity(commodity);
                        commodityInfoMap.put(commodity.getModelId(), commodityInfo);
                    }
                }
            }

            //购物车商品
            List<CartItemDetail> cartItemDetails = collapseOrderData.getNewList();
            // Cart items are keyed by the model id of their wrapped CartItem, so they share an
            // entry with commodities of the same model.
            if (!CollectionUtils.isEmpty(cartItemDetails)) {
                for (CartItemDetail detail : cartItemDetails) {
                    if (detail.isSoftDelete()) {
                        detail.setBeyondStorageLimit(false);
                        continue;
                    }
                    if (commodityInfoMap.get(detail.getCartItem().getModelId()) != null) {
                        commodityInfoMap.get(detail.getCartItem().getModelId()).setCartItem(detail);
                    } else {
                        CommodityInfo commodityInfo = new CommodityInfo();
                        commodityInfo.setCartItem(detail);
                        commodityInfoMap.put(detail.getCartItem().getModelId(), commodityInfo);
                    }
                }
            }

            List<ModifyOrderEntityFromNet.GiveAwayBean> giveaway = collapseOrderData.getGiveawayList();
            if (!CollectionUtils.isEmpty(giveaway)) {
                for (ModifyOrderEntityFromNet.GiveAwayBean giveawayBean : giveaway) {
                    if (giveawayBean.isSoftDelete()) {
                        giveawayBean.setBeyondStorageLimit(false);
                        continue;
                    }
                    if (commodityInfoMap.get(giveawayBean.getModelId()) != null) {
                        commodityInfoMap.get(giveawayBean.getModelId()).setGiveAwayBean(giveawayBean);
                    } else {
                        CommodityInfo commodityInfo = new CommodityInfo();
                        commodityInfo.setGiveAwayBean(giveawayBean);
                        commodityInfoMap.put(giveawayBean.getModelId(), commodityInfo);
                    }

                }
            }

        }

        return commodityInfoMap;
    }

    /**
     * Skipped when the storage check is off or approval is required. Each model's limit is its
     * storage number plus its quantity in the original order, so storage 5 and an original 3 give
     * a limit of 8.
     */
    public void checkStorageLimit(List<CollapseOrderData> dataList) {
        if (!storageLimitCheck || isApprovalRequired()) {
            return;
        }
        HashMap<Long, CommodityInfo> commodityInfoMap = buildStorageMap(dataList);
        for (Long modelId : commodityInfoMap.keySet()) {
            CommodityInfo info = commodityInfoMap.get(modelId);
            BigDecimal modifyTotalNum = info.getStorageNum().add(getModelMinUnitTotal(info.getModelId()));
            info.setStorageLimit(modifyTotalNum);
            info.setStorageLimitStatus();
        }
    }

    /**
     * Counts models, not rows: two over-limit items of the same model count once.
     */
    public int countBeyondStorageLimit(List<CollapseOrderData> dataList) {
        int beyondLimit = 0;
        HashMap<Long, CommodityInfo> commodityInfoMap = buildStorageMap(dataList);
        for (Long modelId : commodityInfoMap.keySet()) {
            CommodityInfo commodityInfo = commodityInfoMap.get(modelId);
            beyondLimit = commodityInfo.isBeyondStorageLimitAfterCalculate() ? beyondLimit + 1 : beyondLimit;
        }
        return beyondLimit;
    }

    /**
     * The first summary row's amount to pay, or zero when the list has none.
     */
    public BigDecimal getPriceNeedToPay(List<CollapseOrderData> list) {
        BigDecimal priceNeedToPay = BigDecimal.ZERO;
        for (CollapseOrderData orderData : list) {
            OrderSumInfo sumInfo = orderData.getOrderSumInfo();
            if (sumInfo != null) {
                priceNeedToPay = sumInfo.getPriceNeedToPay();
                break;
            }
        }

        return priceNeedToPay;
    }

    /**
     * Multiplies each unit price (when present) and each original price by 1 plus the invoice
     * rate, so a rate of 0.13 turns 10 into 11.30. A missing rate counts as 0, and without items
     * or invoice info nothing changes. Prices are changed in place, so calling this twice on the
     * same items applies the tax twice.
     */
    private void applyInvoiceTax(List<CartItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        CommodityOrderInfo orderInfo = order.getInvoiceInfo();
        if (orderInfo == null) {
            return;
        }
        BigDecimal rate ;
        if (orderInfo.getTaxRate() == null) {
            rate = BigDecimal.ZERO;
        } else {
            rate = orderInfo.getTaxRate();
        }
        for (CartItem item : items) {
            if (item.getUnitPrice() != null) {
                item.setUnitPrice(item.getUnitPrice().multiply(rate.add(BigDecimal.ONE)));
            }
            item.setOriginalPrice(item.getOriginalPrice().multiply(rate.add(BigDecimal.ONE)));
        }
    }

    /**
     * False until localOrder is loaded.
     */
    public boolean isFreeOrderMode() {
        return localOrder != null && localOrder.getOrderMethod() == OrderMethod.ORDER_MODE_FREE;
    }

    /**
     * CodeVersion.NEW is used until localOrder is loaded.
     */
    public CodeVersion getCodeVersion() {
        return localOrder != null ? localOrder.getCodeVersion() : CodeVersion.NEW;
    }
}
