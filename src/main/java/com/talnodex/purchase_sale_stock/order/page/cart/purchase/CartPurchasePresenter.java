/*
 * Backs the purchase cart page by keeping the user's selection, the edit-mode and select-all flags
 * and the free-price state, and turning them into view calls through refreshView. Quantity edits
 * arrive in onSpecChanged, are merged per model id and debounced on the main-looper CartHandler,
 * which then calls onItemsUpdated to send them through CartRemoteApi on a pooled thread. Delete,
 * clear and calculate results come back through DataCallback and are posted to the main thread
 * before the view is touched. The cart contents live in the CartCalculator instance for the cart
 * type; this presenter reads that instance but does not build its items.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.talnodex.commodity.entity.UnitCount;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.format.OrderStockValidator;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionClickListener;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.StringResources;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.util.NetworkUtil;
import com.talnodex.util.NumberFormatter;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartPurchasePresenter extends BasePresenter<CartContract.CartGroupView>
        implements PurchaseCartListener, GiftSelectionChecker,
        CartContract.SingleUpdateCallback, PromotionClickListener {

    /**
     * Main-looper handler that delivers the debounced batch of quantity updates back to the
     * presenter; it reacts only to the message code that onSpecChanged schedules and ignores any
     * other code.
     */
    static class CartHandler extends Handler {
        CartContract.SingleUpdateCallback callback;

        public CartHandler(Looper looper, CartContract.SingleUpdateCallback callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x2222:
                    // The list is the copy made in onSpecChanged, so later clearing of
                    // pendingUpdates does not change what is sent.
                    List<CartItemUpdateParam> models = (List<CartItemUpdateParam>) msg.obj;
                    callback.onItemsUpdated(models);
                    break;
            }
        }
    }

    private final CartHandler handler;
    private final boolean freePriceEnabled;
    private final CartRemoteApi cartApi;

    private List<CartItem> selectedItems = new ArrayList<>();
    /**
     * Holds the latest pending update per model id, in first-edit order. onSpecChanged clears it
     * when no debounced message is waiting, so it only carries edits made since the last batch was
     * sent.
     */
    private final Map<Long, CartItemUpdateParam> pendingUpdates = new LinkedHashMap<>();
    /**
     * Toggled by toggleSelectAll and cleared by exitEditMode; it also gates syncItemNum.
     * setAllSelected changes selectedItems without touching this flag.
     */
    private boolean selectAll = false;
    private boolean editMode = false;
    /**
     * 非限价中:false,限价中:true
     */
    private boolean freePriceFixing = false;

    private CartType cartType;
    private CartCalculator calculator;

    public CartPurchasePresenter(CartContract.CartGroupView view, CartType cartType, boolean freePriceEnabled) {
        attach(view);
        this.cartType = cartType;
        // The api is built on the same calculator instance that refreshView, onSubmitClick and
        // syncItemNum read.
        this.calculator = CartCalculator.getInstance(cartType);
        this.cartApi = new CartRemoteApi(calculator);
        // Bound to the main looper, so debounced messages and therefore onItemsUpdated run on the
        // UI thread and may call the view directly.
        this.handler = new CartHandler(Looper.getMainLooper(), this);
        this.freePriceEnabled = freePriceEnabled;
    }

    @Override
    public void onItemsUpdated(List<CartItemUpdateParam> cartItemUpdateParamList) {
        if (!isViewAttached()) return;
        getView().showLoading();
        ThreadPools.getCachedPool().submit(() -> {
            cartApi.calculateModels(cartItemUpdateParamList, true, new DataCallback() {
                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()) {
                        MainThreadHelper.post(() -> {
                            getView().hideLoading();
                            getView().showError(message);
                            EventBus.getDefault().post(new CartEvent(CartEvent.TYPE_REFRESH, cartType));
                        });
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    if (isViewAttached()) {
                        MainThreadHelper.post(() -> getView().hideLoading());
                    }
                }
            });
        });
    }

    @Override
    public void onQuantityChanged(int count) {
        getView().showSelectedCount(count);
    }

    public void deleteCartItems(List<CartItem> itemList) {
        getView().showLoading();
        // Deletes by model id on a worker thread. Only a successful delete clears the selection
        // and redraws from the calculator; a failure keeps the selection so the user can try
        // again.
        ThreadPools.getCachedPool().execute(() -> {
            List<Long> modelIds = CollectionUtils.map(itemList, (i, item) -> item.getModelId());
            cartApi.deleteModels(modelIds, true, new DataCallback() {
                @Override
                public void onFailure(int code, String message) {
                    MainThreadHelper.post(() -> {
                        getView().hideLoading();
                        getView().showError(message);
                    });
                }

                @Override
                public void onSuccess(Object data) {
                    MainThreadHelper.post(() -> {
                        getView().hideLoading();
                        selectedItems.clear();
                        refreshView();
                    });
                }
            });
        });
    }

    public void refreshView() {
        // An empty cart shows only the empty state; the bottom bar and check states are not
        // refreshed in that case.
        if (calculator.getModelList().size() == 0) {
            getView().showEmptyState(true);
        } else {
            getView().showEmptyState(false);
            refreshBottomBar();
            refreshCheckState();
            getView().setCheckState(selectAll, editMode);
        }
    }

    public void setAllSelected(boolean selected) {
        // Replaces the selection completely: true selects every model in the calculator, false
        // selects none.
        selectedItems.clear();
        if (selected) {
            selectedItems.addAll(calculator.getModelList());
        }
        refreshView();
    }

    /*-- 编辑操作 start */
    public void toggleEditMode() {
        // Switching edit mode in either direction drops the current selection.
        editMode = !editMode;
        clearSelected();
        refreshView();
    }
    /*-- 编辑操作 end */

    public void toggleSelectAll() {
        selectAll = !selectAll;
        getView().setFlagState(selectAll, true);
        refreshView();
    }

    private void clearSelected() {
        selectedItems.clear();
    }

    private void refreshBottomBar() {
        // When the view reports that stopLoadMore handled the call by returning true, the bar is
        // not redrawn this time.
        boolean handled = getView().stopLoadMore();
        if (handled) return;

        CartItemGroup group = calculator.getGroupedItems();
        // In edit mode the checked section uses calculator.groupByCommodity with flag true;
        // otherwise it uses the plain grouped items with false. The summary gets the same grouped
        // items in both branches.
        if (editMode) {
            // 显示勾选的商品
            CartItemGroup selectGroup = calculator.groupByCommodity();
            getView().showGroupChecked(selectGroup, true);
            // 显示汇总信息: 类别和数量
            getView().showGroup(group);
        } else {
            // 显示勾选的商品
            getView().showGroupChecked(group, false);
            // 显示合计信息
            getView().showGroup(group);
        }
    }

    public void refreshCheckState() {
        List<CartItem> selectedItems = getSelectedItems();
        // Compares counts only: 3 selected of 3 in the cart gives true, and 2 of 3 gives false
        // with hasSelect true.
        boolean allSelected = (selectedItems.size() == calculator.getModelList().size());
        boolean hasSelect = selectedItems.size() > 0;
        getView().setSelectAllState(allSelected, hasSelect);
    }

    public List<CartItem> getSelectedItems() {
        return selectedItems;
    }

    public void setItemSelected(CartItem item, boolean selected) {
        // Null is ignored, and the contains checks keep the selection free of duplicates by
        // CartItem equality.
        if (item == null) return;

        if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
        }
    }

    public void onDeleteClick() {
        // The network is checked first, so no confirmation dialog appears while offline.
        if (!NetworkUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            getView().showError(StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
            return;
        }
        List<CartItem> itemList = getSelectedItems();
        if (itemList.size() == 0) {
            getView().showError(StringResources.getString(R.string.qingxuanzeyaoshanchudeshangpin));
        } else {
            confirmDelete(itemList, null);
        }
    }

    public void confirmDelete(final List<CartItem> itemList, BaseDialogFragment.ViewClickListener l) {
        int size = itemList.size();
        // For example, deleting items with quantities 2 and 3.5 fills the confirmation text with
        // size 2 and the formatted sum 5.5.
        final String selectedSum = NumberFormatter.format(sumNum(itemList), 0, 4, false, true);
        String msg = String
                .format(StringResources.getString(R.string.gouwucheshanchuqueren_tips), size,
                        selectedSum);
        // Confirming runs deleteCartItems on the same list. The listener l is passed after the
        // cancel label; onSpecChanged uses it to redraw the list.
        getView().showConfirmDialog(msg,
                StringResources.getString(R.string.confirm),
                v -> deleteCartItems(itemList),
                StringResources.getString(com.talnodex.api.R.string.cancel),
                l);
    }

    public void onSubmitClick() {
        if (cartType.isBuy()) {
            // 下单检测
            if (cartType.isBuy()) {
                // Each item's stored error state is used, and items in STATE_UNKNOW have it
                // computed with the configured amount decimal count. The first item with a
                // stock-shortage or min/max-limit error shows a dialog naming the commodity and
                // spec, then stops the submission. Other codes move on to the next item.
                int priDigits = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
                for (CartItem item : calculator.getModelList()) {
                    int errCode = item.getErroState();
                    if (errCode == CartItem.STATE_UNKNOW) {
                        errCode = OrderStockValidator.calculateErrorState(calculator, item, priDigits);
                    }
                    if (errCode == CartItem.STATE_NO_ERRO) {
                        continue;
                    } else if (errCode == CartItem.STATE_STORAGE_NOT_ENOUGH
                            || errCode == CartItem.STATE_OVERSTEP_MIN_LIMIT
                            || errCode == CartItem.STATE_OVERSTEP_MAX_LIMIT) {
                        // 库存异常
                        String commodityName = item.getCommodityName();
                        String specCode = item.getSpecDesc();
                        OrderStockValidator.showErrorDialog(getActivity(), commodityName + specCode, errCode);
                        return;
                    }
                }
            }
            // Reached only when no item blocked the submission.
            getView().openCustomerPage(cartType.getCustomerCode());
        } else if (cartType.isRefund()) {
            getView().showGroupHint(cartType.getCustomerCode());
        } else {
            getView().showError("无效提交");
        }
    }

    @Override
    public void onSpecChanged(CartItem old, UnitCount unitCount) {
        // Group rows are ignored; only single items are updated.
        if (old instanceof CartItemGroup) return;

        // A zero quantity becomes a delete confirmation for that item instead of an update.
        if (unitCount.getCount().compareTo(BigDecimal.ZERO) == 0) {
            confirmDelete(Arrays.asList(old), v -> refreshView());
        } else {
            // Debounce: each change merges into the pending update and reschedules it 500 ms later.
            // Rapid edits across different items are sent together, latest change per item.
            if (!handler.hasMessages(0x2222)) {
                pendingUpdates.clear();
            }
            handler.removeMessages(0x2222);
            Message message = handler.obtainMessage(0x2222);
            pendingUpdates.put(old.getModelId(), new CartItemUpdateParam(old.getModelId(), unitCount.getCount(), unitCount.getUnit().getUnitId()));
            List<CartItemUpdateParam> models = new ArrayList<>(pendingUpdates.values());
            message.obj = models;
            handler.sendMessageDelayed(message, 500L);
        }
    }

    @Override
    public void onItemCheckedChanged(CartItem item, boolean selected) {
        // A group checkbox applies the same state to every child item, then the select-all state
        // is recomputed once.
        if (item instanceof CartItemGroup) {
            for (CartItem cartItem : ((CartItemGroup) item).getItemList()) {
                setItemSelected(cartItem, selected);
            }
            refreshCheckState();
        } else {
            setItemSelected(item, selected);
            refreshCheckState();
        }
    }

    @Override
    public void onCommodityClick(long commodityCode) {
        getView().showSpecDialog(commodityCode, cartType);
    }

    @Override
    public boolean isSelected(CartItem item) {
        return selectedItems.contains(item);
    }

    @Override
    public void onClick(long commodityCode) {
        getView().showCommodity(commodityCode);
    }

    /*--- 限价处理 start */
    public void toggleFreePriceFixing() {
        // Does nothing when free pricing was disabled at construction.
        if (!freePriceEnabled) return;

        freePriceFixing = !freePriceFixing;
        refreshFreePriceState();
    }

    private void refreshFreePriceState() {
        getView().setEditState(freePriceFixing);
    }

    public void onFreePriceResult(int policy) {
        // Any result ends fixing mode. A non-zero policy also opens the order detail with
        // OrderMethod(1), while zero only resets the state.
        freePriceFixing = false;
        refreshFreePriceState();
        if (policy != 0) {
            OrderMethod orderMethod = new OrderMethod(1);
            getView().showOrderDetail(orderMethod);
        }
    }

    public void resetFreePriceFixing() {
        freePriceFixing = false;
        refreshFreePriceState();
    }
    /*--- 限价处理 end */

    public void clearCart() {
        // Edit mode is left and the selection cleared before the request. The order method is then
        // reset to OrderMethod(0) on a worker thread, and the view only hides loading or shows the
        // error.
        getView().showLoading();
        exitEditMode();
        selectedItems.clear();
        ThreadPools.getCachedPool().submit(() -> {
            cartApi.updateOrderMethod(new OrderMethod(0), new DataCallback<CartCalculation>() {
                @Override
                public void onSuccess(CartCalculation data) {
                    if (isViewAttached()) {
                        postToMainThread(() -> {
                            getView().hideLoading();
                        });
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (isViewAttached()) {
                        postToMainThread(() -> {
                            getView().hideLoading();
                            getView().showError(message);
                        });
                    }
                }
            });
        });
    }

    public void syncItemNum() {
        // Acts only while select-all is on. Each selected item copies its quantity from the
        // calculator's current item with the same model id, and items no longer found are removed
        // through the iterator so the list can change during the loop.
        if (selectAll) {
            Iterator<CartItem> iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                CartItem selected = iterator.next();
                CartItem cartItem = calculator.findItemInList(selected.getModelId(), 0);
                if (cartItem != null) {
                    selected.setNum(cartItem.getNum());
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Tab 0 is system pricing, this page; tab 1 is free pricing, which the host page switches to.
     */
    public void onTabChanged(int tabIndex) {
        exitEditMode();
        if (tabIndex == 1) {
            getView().showOrderDetail(new OrderMethod(1));
        }
    }

    public void switchMode() {
        // With a system order method this goes to tab 1, which opens the order detail; otherwise
        // tab 0 only leaves edit mode.
        onTabChanged(calculator.getOrderMethod().isSystem() ? 1 : 0);
    }

    /**
     * A promotion group was collapsed or expanded: the list is drawn again.
     */
    @Override
    public void onSingleUpdate(int position) {
        refreshView();
    }

    public void exitEditMode() {
        // Leaving edit mode alone keeps the selection. The selection is cleared and the flag view
        // reset only when select-all was on.
        if (selectAll || editMode) {
            editMode = false;
            if (selectAll) {
                selectAll = false;
                clearSelected();
                getView().setFlagState(selectAll, false);
            }
        }
    }

    private BigDecimal sumNum(List<CartItem> cartItems) {
        // Adds each item's quantity starting from zero, so an empty list gives zero.
        BigDecimal decimal = BigDecimal.ZERO;
        for (CartItem item : cartItems) {
            decimal = decimal.add(item.getNum());
        }
        return decimal;
    }
}
