/*
 * Shows an order's commodity and giveaway rows in a list and lets the user edit, soft-delete, add
 * and save them. Loading, rebuilding and submitting go through ModifyOrderPresenter, which calls
 * back into the view methods here, partly from a pool thread, so those callbacks switch to the
 * main thread with runOnUiThread before touching orderItems or views. orderItems is one list
 * shared by reference with the adapter. Results from the item editor, the remarks screen and the
 * commodity pickers either change entries in that list in place or pass cart selections to the
 * presenter, and then the presenter rebuilds the list. initView uses the presenter created in
 * initData.
 */
package com.talnodex.commodity.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talnodex.promotion.PromotionTip;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commodity.entity.CartItemDetail;
import com.talnodex.commodity.entity.CommodityInfo;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.adapter.OrderCommodityAdapter;
import com.talnodex.commodity.order.contract.ItemBundleProvider;
import com.talnodex.commodity.order.view.ModifyOrderSettings;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commodity.order.data.cache.OrderCache;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.commodity.order.presenter.ModifyOrderPresenter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.log.Logger;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.dialog.AlertDialogHelper;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 修改订单详情界面Activity
 */

public class ModifyOrderActivity extends BaseActivity implements ItemBundleProvider, ModifyOrderSettings {
    /**
     * ButterKnife.bind in initLayout fills in these views, so they are null before that call.
     */
    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.add_goods_text)
    TextView addGoodsText;
    @BindView(R.id.promotion_info)
    TextView promotionInfo;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private OrderCommodityAdapter adapter;

    private ModifyOrderPresenter presenter;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    private List<CollapseOrderData> orderItems = new ArrayList<>();

    /**
     * Read from the launching intent under "orderinfo". Most getters read it directly, so the
     * intent must carry it.
     */
    private OrderDetail orderInfo;

    /**
     * Decimal places for prices and amounts from the commodity config, exposed through the
     * ModifyOrderSettings getters.
     */
    private int pricePrecision;
    private int amountPrecision;

    private String weightUnit;

    /**
     * Handed to the presenter as its storage-limit check flag.
     */
    private boolean notAllowOrderWhenNoStock;

    /**
     * Computed once in initData from the order status and authorities, then only returned by
     * isApprovalEnabled.
     */
    private boolean approvalEnabled;

    /**
     * These request codes let onActivityResult tell the item editor, remarks, commodity picker and
     * giveaway picker results apart.
     */
    private static final int ITEM_MODIFY_REQUEST_CODE = 0x1;

    private static final int REMARKS_REQUEST_CODE = 0x2;

    private static final int SELECT_COMMODITY_REQUEST_CODE = 0x3;

    private static final int SELECT_GIVEAWAY_REQUEST_CODE = 0x4;

    /**
     * Both launchers store the order under "orderinfo", the key initData reads back. The caller's
     * requestCode is returned to the caller's own onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, OrderDetail orderDetail, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("orderinfo", orderDetail);
        intent.setClass(fragment.getActivity(), ModifyOrderActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivity(Activity activity, OrderDetail orderDetail, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("orderinfo", orderDetail);
        intent.setClass(activity, ModifyOrderActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // orderInfo is assigned first because the presenter below and isApprovalRequired both read
        // it.
        orderInfo = (OrderDetail) getIntent().getSerializableExtra("orderinfo");
        pricePrecision = ConfigCache.loadCommodityConfig().getCommodityPriceDecimal();
        amountPrecision = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        notAllowOrderWhenNoStock = ConfigCache.loadWarehouseSettings().isNotAllowOrderWhileStorageLEZero();
        weightUnit = ConfigCache.loadCommodityConfig().getWeightUnit();
        presenter = new ModifyOrderPresenter(this, orderInfo);
        presenter.setShowGiveaway(true);
        presenter.setStorageLimitCheck(notAllowOrderWhenNoStock);
        approvalEnabled = isApprovalRequired();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_modify_order);
        ButterKnife.bind(this);
        // One pool, allowing up to 20 recycled views of view type 0, is handed to the adapter.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 20);
        adapter = new OrderCommodityAdapter(this, orderItems, pool);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Divider whose last adapter position gets an empty offset, so no gap is left under the
        // final row. With 5 items, position 4 equals 5 - 1 and its rect is set to zero.
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Logs on every offset query, which happens on each layout pass.
                Logger.log("ModifyOrderActivity", "view:" + view.getClass().getSimpleName() + ", tags=" + view.getTag() + ",position: " + parent.getChildAdapterPosition(view));
                // 最后一项不留分割线间距
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, 0);
                }
            }
        };
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.recyclerview_item_divider));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        super.initView();
        // First load. The presenter answers through the progress callbacks and showOrderItems.
        presenter.loadOrder(false);
    }

    @OnClick({R.id.top_left_text, R.id.add_goods_text, R.id.top_right_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.top_right_text:
                // Saving is ignored until rows are loaded.
                if (CollectionUtils.isEmpty(orderItems)) {
                    return;
                }
                // Rows whose quantities exceed stock block the save, and the dialog shows their
                // count.
                int outNum = presenter.countBeyondStorageLimit(orderItems);
                if (outNum > 0) { // 超过上限不允许保存
                    AlertDialogHelper.show(this, String.format(StringResources.getString(R.string.zhongshangpindemaipinhezengpin), outNum));
                    return;
                }

                // The amount due is checked after stock, and a negative total also blocks the
                // save.
                double priceNeedToPay = presenter.getPriceNeedToPay(orderItems).doubleValue();
                if (priceNeedToPay < 0.0) {
                    AlertDialogHelper.show(this, String.format(StringResources.getString(R.string.yingfujinexiaoyuling), outNum));
                    return;
                }
                // the request is built on a pool thread: it reads a copy, as a reload still under way
                // refills the list on the main thread
                presenter.submitOrder(new ArrayList<>(orderItems));
                break;
            case R.id.add_goods_text:
                startSelectCommodity();
                break;
        }
    }

    /**
     * 订单是否需要审核
     *
     * @return boolean true 需要审核
     */
    private boolean isApprovalRequired() {
        AuthorityManager authorityManager = AuthorityManager.getInstance();

        // For normal orders, status 11 checks the APPROVAL authority for the order's department
        // and employee, and status 16 checks the approval config switch. For other orders, status
        // 21 checks REFUND_APPROVAL. Every other status yields false.
        if (isNormalOrder()) {
            if (orderInfo.getOrderStatus() == 11) {
                return authorityManager.hasAuthority("F_PSI_ORDER", "APPROVAL", orderInfo.getDeptCode(), orderInfo.getEmployeeCode());
            } else if (orderInfo.getOrderStatus() == 16) {
                return ConfigCache.loadOrderApprovalConfig().isApprovalOpened();
            }

        } else {
            if (orderInfo.getOrderStatus() == 21) {
                return authorityManager.hasAuthority("F_PSI_ORDER", "REFUND_APPROVAL", orderInfo.getDeptCode(), orderInfo.getEmployeeCode());
            }
        }
        return false;
    }

    @Override
    public void showLoadingProgress() {
        // Presenter callbacks may arrive off the main thread, so each UI callback posts its work
        // to it.
        runOnUiThread(() -> showProgress());
    }

    @Override
    public void hideProgress() {
        runOnUiThread(() -> dismissProgress());
    }

    @Override
    public void showOrderInfo(OrderDetail orderDetail) {
    }

    @Override
    public void showOrderItems(List<CollapseOrderData> list) {
        // The refill and the notify run together on the main thread, so the adapter never sees a
        // half-filled list. The copy passed to submitOrder is not affected.
        runOnUiThread(() -> {
            orderItems.clear();
            orderItems.addAll(list);
            adapter.notifyDataSetChanged();
            recyclerView.postInvalidate();
        });
    }

    @Override
    public void onDataRefreshed() {
    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null message falls back to a generic resource string.
                Toast.makeText(ModifyOrderActivity.this, TextUtils.isEmpty(message) ? StringResources.getString(R.string.wufahuoqushuju) : message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showErrorDialog(String msg) {
        // The presenter reports a refused save from its pool thread, so the dialog is shown on the
        // main thread, as the other callbacks do.
        String msgToShow = TextUtils.isEmpty(msg) ? StringResources.getString(R.string.wufahuoqushuju) : msg;
        // msgToShow is computed outside the lambda, so the fallback is decided once on the calling
        // thread.
        runOnUiThread(() -> AlertDialogHelper.show(this, msgToShow));
    }

    @Override
    public void setPromotionInfoVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promotionInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setEditable(boolean editable) {
    }

    @Override
    public void onSaveSuccess() {
        // A sticky post is kept by EventBus and reaches subscribers registered later. The plain
        // event of type 1040 reaches only current subscribers.
        EventBus.getDefault().postSticky(OrderEventType.ORDER_DETAIL_REFRESH);
        EventBusObject object = new EventBusObject();
        object.setType(1040);
        EventBus.getDefault().post(object);
        // The presenter's network copy of the order is cleared before the screen closes.
        presenter.clearNetOrder();
        finish();
    }

    private CartCalculator createCartCalculator() {
        // The picker launch and the result handling both build their parameters with
        // createCartPageParams, so they pass equal values to getInstance.
        return CartCalculator.getInstance(createCartPageParams());
    }

    private CartType createCartPageParams() {
        CartType pageParams = null;
        // isNewOrder picks TYPE_COMPLETE_ORDER and otherwise TYPE_ORDER. The customer code and
        // order id are the same for both.
        if (isNewOrder()) {
            pageParams = new CartType(getCustomerCode(), CartType.TYPE_COMPLETE_ORDER, Long.valueOf(orderInfo.getOrderId()));
        } else {
            pageParams = new CartType(getCustomerCode(), CartType.TYPE_ORDER, Long.valueOf(orderInfo.getOrderId()));
        }
        return pageParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Item editor result: params carry the model id and say whether the sales part, the
        // present part, or both changed. Edits are applied in place to every item in orderItems
        // before the list is rebuilt.
        if (requestCode == ITEM_MODIFY_REQUEST_CODE) {
            if (data != null) {
                ModifyOrderItemActivity.ModifyOrderItemParams params = data.getParcelableExtra("param");
                long modelId = params.getModelId();
                for (CollapseOrderData item : orderItems) {
                    // The sales edit updates the first matching network commodity in each item and
                    // copies only the non-null fields.
                    if (params.isCommodityMode()) {
                        // 查找所有促销单品中更新
                        for (final ModifyOrderEntityFromNet.Commodity commodity : item.getCommodityList()) {
                            if (commodity.getModelId() == modelId) {
                                if (commodity != null) {
                                    commodity.setModified(true);
                                    if (params.getSalesEntity().getNum() != null) {
                                        commodity.setModifiedNum(params.getSalesEntity().getNum());
                                    }
                                    if (params.getSalesEntity().getPrice() != null) {
                                        commodity.setModifiedUnitPrice(params.getSalesEntity().getPrice());
                                    }
                                    if (params.getSalesEntity().getSubTotal() != null) {
                                        commodity.setModifiedSubtotal(params.getSalesEntity().getSubTotal());
                                    }
                                    // A unit id of 0 counts as unchanged, so the minimum-unit
                                    // count is recalculated only after a unit switch.
                                    if (params.getSalesEntity().getUnitId() != 0) {
                                        commodity.setUnitId(params.getSalesEntity().getUnitId());
                                        commodity.setModifiedMinNum(ModifyOrderEntityFromNet.Commodity.calculateUnitCount(commodity));
                                    }
                                    if (params.getSalesEntity().getOriginalPrice() != null) {
                                        commodity.setOriginalPrice(params.getSalesEntity().getOriginalPrice());
                                    }
                                }
                                break;
                            }
                        }

                        // Cart rows added during this edit are updated too. Unlike the commodity
                        // branch, every field is copied here, null or not.
                        Iterator<CartItemDetail> cartItemDetailIterator = item.getNewList().iterator();
                        while (cartItemDetailIterator.hasNext()) {
                            CartItemDetail detail = cartItemDetailIterator.next();
                            if (detail.getCartItem().getModelId() == modelId) {
                                detail.setNum(params.getSalesEntity().getNum());
                                detail.setPrice(params.getSalesEntity().getPrice());
                                detail.setTotalMoney(params.getSalesEntity().getSubTotal());
                                detail.setUnitId(params.getSalesEntity().getUnitId());
                                detail.setMinUnitCount(CartItemDetail.calculateMinUnitCount(detail));
                                detail.setUnitPrice(params.getSalesEntity().getOriginalPrice());
                                // Total weight equals unit weight times the minimum-unit count,
                                // for example 0.5 × 12 = 6.0. It is left as is when the item has
                                // no weight.
                                if (detail.getCartItem().getWeight() != null) {
                                    detail.setTotalWeight(detail.getCartItem().getWeight().multiply(detail.getMinUnitCount()).doubleValue());
                                }
                                break;
                            }
                        }
                    }

                    if (params.isPresentMode()) {
                        List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList = item.getGiveawayList();
                        if (!CollectionUtils.isEmpty(giveawayList)) { // 查找所有促销赠品
                            // Removal goes through the iterator, so the loop stays valid after a
                            // giveaway is dropped.
                            Iterator<ModifyOrderEntityFromNet.GiveAwayBean> awayBeanIterator = giveawayList.iterator();
                            while (awayBeanIterator.hasNext()) {
                                ModifyOrderEntityFromNet.GiveAwayBean itemBean = awayBeanIterator.next();
                                if (itemBean.getModelId() == modelId) {
                                    // A positive quantity overwrites the number, unit id and unit
                                    // name, then refreshes the minimum-unit number.
                                    if (params.getPresentEntity().getNum().compareTo(BigDecimal.ZERO) > 0) {
                                        itemBean.setNum(params.getPresentEntity().getNum());
                                        itemBean.setUnitId(params.getPresentEntity().getUnitId());
                                        itemBean.setUnitName(params.getPresentEntity().getUnitName());
                                        itemBean.updateMinUnitNum();
                                    } else {
                                        // 赠送数量不大于0,该赠品从列表中移除
                                        awayBeanIterator.remove();
                                    }

                                    break;
                                }
                            }
                        }
                    }

                }
                // The list is rebuilt whether or not any row matched the model id.
                presenter.reloadList(false);
            }
        } else if (requestCode == REMARKS_REQUEST_CODE) {
            if (data != null) {
                String comment = data.getStringExtra("comment");
                String id = data.getStringExtra("id");
                String businesscode = data.getStringExtra("businesscode");
                // The cache entry for this id is updated before the rows in memory.
                OrderCache.getInstance().updateComment(id, comment);
                //从购物车详情中备注内容改变，需要更新这个备注详情到本次状态
                for (CollapseOrderData item : orderItems) {
                    // Comments from a cart item only touch the cart rows of type-1 items without a
                    // promotion. Other comments go to network commodities. Ids are compared as
                    // strings, so model id 42 matches "42".
                    if ("fromCartItem".equals(businesscode)) {
                        if (item.getType() == 1 && item.getPromotionBean().getType() == ModifyOrderEntityFromNet.PromotionBean.NOPROMOTION) {
                            for (CartItemDetail detail : item.getNewList()) {
                                if (("" + detail.getCartItem().getModelId()).equals(id)) {
                                    detail.getCartItem().setComment(comment);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    } else {
                        List<ModifyOrderEntityFromNet.Commodity> commodityList = item.getCommodityList();
                        if (!CollectionUtils.isEmpty(commodityList)) {
                            for (ModifyOrderEntityFromNet.Commodity commodity : commodityList) {
                                if (("" + commodity.getModelId()).equals(id)) {
                                    commodity.setComment(comment);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == SELECT_COMMODITY_REQUEST_CODE) {
            // resultCode is not checked. The selection is read from the calculator as the picker
            // left it and passed to the presenter.
            CartCalculator cartCalculator = createCartCalculator();
            List<CartItem> cartItemList = cartCalculator.getModelList();
            presenter.addCartItems(cartItemList);
        } else if (requestCode == SELECT_GIVEAWAY_REQUEST_CODE) {
            CartCalculator cartCalculator = createCartCalculator();
            List<CartItem> cartItemList = cartCalculator.getModelList();
            // The presenter gets a copy of orderItems, as submitOrder does.
            presenter.addGiveaway(new ArrayList<>(orderItems), cartItemList);
        }
    }

    public void toggleCommodityDelete(ModifyOrderEntityFromNet.Commodity commodity) {
        if (!canOperate()) { // 不可操作时，直接返回
            return;
        }
        // This toggles the flag, so a second tap restores the row. The presenter then rebuilds the
        // list.
        commodity.setSoftDelete(!commodity.isSoftDelete());
        presenter.reloadList(false);
    }

    public void toggleCartItemDelete(CartItemDetail cartItem) {
        if (!canOperate()) { // 不可操作时，直接返回
            return;
        }
        // Same toggle-and-rebuild as for commodities, applied to a cart row.
        cartItem.setSoftDelete(!cartItem.isSoftDelete());
        presenter.reloadList(false);
    }

    public void toggleGiveAwayDelete(ModifyOrderEntityFromNet.GiveAwayBean giveAwayBean) {
        if (!canOperate()) { // 不可操作时，直接返回
            return;
        }
        // Same toggle-and-rebuild, applied to a giveaway.
        giveAwayBean.setSoftDelete(!giveAwayBean.isSoftDelete());
        presenter.reloadList(false);
    }

    /**
     * 订单商品加载后才可删除或恢复
     */
    private boolean canOperate() {
        return !CollectionUtils.isEmpty(orderItems);
    }

    public void refreshPresenter() {
        // Rebuilds the list without changing any data.
        presenter.reloadList(false);
    }

    @Override
    public boolean isNormalOrder() {
        // Any refund info makes the order a refund order here and in isApprovalRequired.
        return orderInfo.getRefundInfo() == null;
    }

    @Override
    public String getCustomerCode() {
        // Returns an empty string when no order is set.
        return orderInfo == null ? "" : orderInfo.getCustomerCode();
    }

    @Override
    public boolean isPriceHidden() {
        return false;
    }

    @Override
    public boolean isSpecialOrder() {
        return orderInfo.getSpecialType() == 1L;
    }

    @Override
    public int getPricePrecision() {
        return pricePrecision;
    }

    @Override
    public int getAmountPrecision() {
        return amountPrecision;
    }

    @Override
    public String getWeightUnit() {
        return weightUnit;
    }

    @Override
    public boolean isApprovalEnabled() {
        return approvalEnabled;
    }

    @Override
    public boolean isAutoPromotionOff() {
        return false;
    }

    @Override
    public boolean hasCartPromotion() {
        // Returns at the first row whose summary has a promotion tip, and is true only if that tip
        // has reach text. Later rows are not looked at.
        for (CollapseOrderData item : orderItems) {
            OrderSumInfo sumInfo = item.getOrderSumInfo();
            if (sumInfo == null) {
                continue;
            }
            PromotionTip promotionTip = sumInfo.getCartItemPromotionVO();
            if (promotionTip != null) {
                return !TextUtils.isEmpty(promotionTip.getReachText());
            }
        }
        return false;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean hasModifications() {
        return presenter.isFreeOrderMode();
    }

    @Override
    public int getInvoiceType() {
        // Yields 0 when the order has no invoice info.
        return orderInfo.getInvoiceInfo() != null ? orderInfo.getInvoiceInfo().getInvoiceType() : 0;
    }

    @Override
    public CodeVersion getOrderData() {
        return presenter.getCodeVersion();
    }

    @Override
    public List<CollapseOrderData> getOrderItems() {
        // Returns the live list, so callers see every later refill.
        return orderItems;
    }

    public void startSelectCommodity() {
        // The shared calculator's cart is reset first, then the rows already in type-1 items are
        // marked as selected before the picker opens.
        CartCalculator cartCalculator = createCartCalculator();
        // The cast selects the updateCart overload that takes a CartCalculation.
        cartCalculator.updateCart((CartCalculation) null);
        List<Long> modelIdList = new ArrayList<>();
        HashSet<Long> selectedIds = new HashSet<>();
        for (CollapseOrderData item : orderItems) {
            if (item.getType() == 1) {
                List<ModifyOrderEntityFromNet.Commodity> commodityList = item.getCommodityList();
                if (!CollectionUtils.isEmpty(commodityList)) {
                    for (ModifyOrderEntityFromNet.Commodity commodity : commodityList) {
                        // Commodity ids go into a list, so they may repeat. Model ids go into a
                        // set, so duplicates collapse.
                        modelIdList.add(Long.valueOf(commodity.getCommodityId()));
                        selectedIds.add(commodity.getModelId());
                    }
                }
                List<CartItemDetail> newList = item.getNewList();
                if (!CollectionUtils.isEmpty(newList)) {
                    for (CartItemDetail detail : newList) {
                        modelIdList.add(detail.getCartItem().getCommodityId());
                        selectedIds.add(detail.getCartItem().getModelId());
                    }
                }
            }
        }
        cartCalculator.setSelectedModelIds(modelIdList);
        cartCalculator.setSelectedIds(selectedIds);
        SelectCommodityActivity.start(this, SELECT_COMMODITY_REQUEST_CODE, createCartPageParams(), false);
    }

    public void startSelectGiveAway() {
        // Works like startSelectCommodity, but it collects giveaways from type-2 items only and
        // returns under SELECT_GIVEAWAY_REQUEST_CODE.
        CartCalculator cartCalculator = createCartCalculator();
        cartCalculator.updateCart((CartCalculation) null);
        List<Long> modelIdList = new ArrayList<>();
        HashSet<Long> selectedIds = new HashSet<>();
        for (CollapseOrderData item : orderItems) {
            if (item.getType() == 2) {
                List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList = item.getGiveawayList();
                if (!CollectionUtils.isEmpty(giveawayList)) {
                    for (ModifyOrderEntityFromNet.GiveAwayBean bean : giveawayList) {
                        modelIdList.add(bean.getCommodityId());
                        selectedIds.add(bean.getModelId());
                    }
                }
            }
        }
        cartCalculator.setSelectedModelIds(modelIdList);
        cartCalculator.setSelectedIds(selectedIds);
        SelectCommodityActivity.start(this, SELECT_GIVEAWAY_REQUEST_CODE, createCartPageParams(), false);
    }

    @Override
    public boolean isNewOrder() {
        // Delegates to the presenter's isApprovalRequired. The result also picks the cart type in
        // createCartPageParams.
        return presenter.isApprovalRequired();
    }

    @Override
    public CommodityInfo findCommodityInfo(long modelId) {
        // Searches type-1 items for a live commodity, then for a live cart row if no commodity was
        // found, and searches type-2 items for a live giveaway. Soft-deleted rows are skipped. A
        // match in a later item overwrites the same slot.
        CommodityInfo info = new CommodityInfo();
        for (CollapseOrderData item : orderItems) {
            if (item.getType() == 1) {
                List<ModifyOrderEntityFromNet.Commodity> commodityList = item.getCommodityList();
                if (!CollectionUtils.isEmpty(commodityList)) {
                    for (ModifyOrderEntityFromNet.Commodity commodity : commodityList) {
                        if (!commodity.isSoftDelete() && commodity.getModelId() == modelId) {
                            info.setCommodity(commodity);
                            break;
                        }
                    }
                }
                if (info.getCommodity() == null) {//从购物车查询
                    List<CartItemDetail> newList = item.getNewList();
                    if (!CollectionUtils.isEmpty(newList)) {
                        for (CartItemDetail detail : newList) {
                            if (!detail.isSoftDelete() && detail.getCartItem().getModelId() == modelId) {
                                info.setCartItem(detail);
                                break;
                            }
                        }
                    }
                }

            } else if (item.getType() == 2) {
                List<ModifyOrderEntityFromNet.GiveAwayBean> giveawayList = item.getGiveawayList();
                if (!CollectionUtils.isEmpty(giveawayList)) {
                    for (ModifyOrderEntityFromNet.GiveAwayBean bean : giveawayList) {
                        if (!bean.isSoftDelete() && bean.getModelId() == modelId) {
                            info.setGiveAwayBean(bean);
                            break;
                        }
                    }
                }
            }
        }
        // 进行计算
        info.setStorageLimit(info.getStorageNum().add(presenter.getModelMinUnitTotal(modelId)));
        return info;
    }
}
