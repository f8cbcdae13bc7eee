/*
 * Drives the purchase cart list. It keeps the user's selection split into common items and gift
 * items, reads the current cart from the CartCalculator for the cart type, and pushes built lists
 * to the attached CartListView. Remote calls go through CartRemoteApi on a cached thread pool, and
 * their results are posted back to the main thread, where the view is checked for attachment
 * before it is used. Two adapters exist: groupMode picks the grouped one, and editMode shows the
 * row check boxes. The delete flows end in checkoutItems, which sends the model IDs, then clears
 * the selection and redraws.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import cn.talnodex.commodity.entity.UnitCount;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.api.CartRemoteApi;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup2;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.format.OrderStockValidator;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionClickListener;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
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

/**
 * 处理购物车各场景的逻辑
 */
public class CartPresenter extends BasePresenter<CartContract.CartListView> implements PurchaseCartListener, GiftSelectionChecker, CartContract.BatchUpdateCallback, PromotionClickListener {

    /**
     * Built over the same calculator instance that the presenter reads lists from.
     */
    private final CartRemoteApi cartRepository;
    /**
     * Supplies the customer code, the rebuy flag that forces the "ADD" row, and the payload of
     * refresh events.
     */
    private CartType cartConfig;
    /**
     * Controls the check boxes. Turning it off through exitEditMode also clears the selection, and
     * syncSelectedItems only runs while it is on.
     */
    private boolean editMode = false;
    private boolean groupMode = false;
    /**
     * Independent of editMode. It is only forwarded to the view through setEditState.
     */
    private boolean deleteMode = false;
    private CartCalculator calculator;
    private FreeCommodityAdapter freeAdapter;
    private FreeGiftAdapter promotionAdapter;
    /**
     * Selected rows, routed by isCommonType. Membership uses contains, so CartItem equality
     * decides what counts as selected.
     */
    private List<CartItem> commonItems = new ArrayList<>();
    private List<CartItem> giftItems = new ArrayList<>();

    /**
     * The view is attached first. The adapters are created last because they need the calculator
     * and this presenter as their listener.
     */
    public CartPresenter(CartContract.CartListView listView, CartType cartType) {
        attach(listView);
        this.cartConfig = cartType;
        this.calculator = CartCalculator.getInstance(cartType);
        this.cartRepository = new CartRemoteApi(calculator);
        initAdapters();
    }


    /**
     * An error hides loading, shows the message and posts a TYPE_REFRESH CartEvent for this cart
     * type on EventBus. A success only hides loading and does not redraw the list here.
     */
    @Override
    public void onItemsUpdated(List<CartItemUpdateParam> params) {
        if (!isViewAttached()) {
            return;
        }
        getView().showLoading();
        ThreadPools.getCachedPool().submit(() -> {
            cartRepository.calculateModels(params, true, new DataCallback(){

                @Override
                public void onError(int errorCode, String message) {
                    if (!isViewAttached()) {
                        return;
                    }
                    MainThreadHelper.post(() -> {
                        getView().hideLoading();
                        getView().showError(message);
                        EventBus.getDefault().post(new CartEvent(CartEvent.TYPE_REFRESH, cartConfig));
                    });
                }

                @Override
                public void onSuccess(Object o) {
                    if (!isViewAttached()) {
                        return;
                    }
                    MainThreadHelper.post(() -> {
                        getView().hideLoading();
                    });
                }
            });
        });
    }

    /**
     * No attachment check is made here.
     */
    @Override
    public void onQuantityChanged(int totalItemCount) {
        getView().showSelectedCount(totalItemCount);
    }

    /**
     * Each side is mapped to its model IDs on a pool thread. A success clears the selection and
     * redraws from the calculator's current lists.
     */
    public void checkoutItems(CartItemGroup2 group2) {
        getView().showLoading();
        ThreadPools.getCachedPool().execute(() -> {
            List<Long> pModelIds = CollectionUtils.map(group2.commonItems, (i,item) -> item.getModelId());
            List<Long> gModelIds = CollectionUtils.map(group2.giftItems, (i,item) -> item.getModelId());

            cartRepository.calculateByModelsAndGiveaways(pModelIds, gModelIds, true, new DataCallback() {
                @Override
                public void onError(int errorCode, String message) {
                    MainThreadHelper.post(() -> {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().hideLoading();
                        getView().showError(message);
                    });
                }

                @Override
                public void onSuccess(Object o) {
                    MainThreadHelper.post(() -> {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().hideLoading();
                        clearSelection();
                        refreshView();
                    });
                }
            });

        });
    }


    /**
     * When both lists are empty it shows the empty state and returns early, so the select-all and
     * check-state updates are skipped.
     */
    public void refreshView() {
        List<CartItem> modelList = calculator.getModelList();
        List<CartItem> giftList = calculator.getGiftList();
        if (CollectionUtils.isEmpty(modelList) && CollectionUtils.isEmpty(giftList)) {
            getView().showEmptyState(true);
            return;
        }

        getView().showEmptyState(false);
        pushListToView();
        updateSelectAllState();
        getView().showContent();
        getView().setCheckState(editMode , groupMode);
    }



    /**
     * 同步选中的item
     */
    public void reloadItems(boolean lastIsNotEmpty) {
        // The selection is always cleared first. When lastIsNotEmpty is true, every model and gift
        // now in the calculator becomes selected; otherwise nothing stays selected.
        clearSelection();
        if (lastIsNotEmpty) {
            commonItems.addAll(calculator.getModelList());
            giftItems.addAll(calculator.getGiftList());
        }
        refreshView();
    }

    /**
     * Every switch clears the selection, so nothing checked in one layout carries into the other.
     */
    public void toggleGroupMode() {
        groupMode = !groupMode;
        clearSelection();
        refreshView();
    }

    /**
     * Unlike the group toggle, this keeps the current selection.
     */
    public void toggleEditMode() {
        editMode = !editMode;
        currentAdapter().setEditable(editMode);
        refreshView();
    }


    /**
     * Example: 2 models and 1 gift with 3 selected gives true and true. An empty cart with nothing
     * selected gives 0 == 0, which is true, with false for the second flag.
     */
    public void updateSelectAllState() {
        int num = itemCount();
        boolean isSelectAll = num == calculator.getModelList().size() + calculator.getGiftList().size();
        getView().setSelectAllState(isSelectAll, num > 0);
    }


    /**
     * A null item is ignored. The contains checks keep each item at most once, and unselecting an
     * absent item does nothing.
     */
    public void setItemSelected(CartItem cartItem, boolean isSelected) {
        if (cartItem == null) {
            return;
        }
        if (isSelected) {
            if (cartItem.isCommonType()) {
                if (!commonItems.contains(cartItem)) {
                    commonItems.add(cartItem);
                }
            } else {
                if (!giftItems.contains(cartItem)) {
                    giftItems.add(cartItem);
                }
            }
        } else {
            if (cartItem.isCommonType()) {
                if (commonItems.contains(cartItem)) {
                    commonItems.remove(cartItem);
                }
            } else {
                if (giftItems.contains(cartItem)) {
                    giftItems.remove(cartItem);
                }
            }
        }
    }



    /**
     * The network is checked before the selection, and the confirmation dialog gets no cancel
     * listener.
     */
    public void deleteSelected() {
        if (!NetworkUtil.isConnected(SOSApplication.getAppContext())) {
            getView().showError(StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
            return;
        }
        if (itemCount() == 0) {
            getView().showError(StringResources.getString(R.string.qingxuanzeyaoshanchudeshangpin));
            return;
        }
        CartItemGroup2 group = new CartItemGroup2(commonItems, giftItems);
        confirmDelete(group, null);
    }

    private int itemCount() {
        return CollectionUtils.size(commonItems) + CollectionUtils.size(giftItems);
    }


    /**
     * The count and quantity in the message come from the current selection, not from
     * cartItemGroup. Confirming runs checkoutItems on cartItemGroup.
     */
    public void confirmDelete(final CartItemGroup2 cartItemGroup ,BaseDialogFragment.ViewClickListener cancelListener ) {
        int selectedCount = selectedCount();
        String quantity = NumberFormatter.formatNumber(totalQuantity(), 0, 4, false, true);
        String confirm = StringResources.getString(R.string.confirm);
        String delete = StringResources.getString(R.string.gouwucheshanchuqueren_tips);
        String cancel = StringResources.getString(com.talnodex.api.R.string.cancel);
        String message = String.format(delete,selectedCount,quantity);
        BaseDialogFragment.ViewClickListener listener = view -> checkoutItems(cartItemGroup);
        getView().showConfirmDialog(message, confirm, listener, cancel,cancelListener);
    }

    /**
     * Puts the single item on its own side and null on the other, and goes straight to
     * checkoutItems without a confirmation dialog.
     */
    public void deleteItem(CartItem cartItem) {
        CartItemGroup2 group = cartItem.isCommonType() ? new CartItemGroup2(Arrays.asList(cartItem),null) : new CartItemGroup2(null,Arrays.asList(cartItem));
        checkoutItems(group);
    }


    /**
     * Gifts are validated only if the commodities pass. Any failure returns before the customer
     * page opens, and validateItems has already shown the dialog.
     */
    public void submitOrder() {
        List<CartItem> sourceList = calculator.getModelList();
        List<CartItem> giftList = calculator.getGiftList();
        boolean validateCommodity = validateItems(sourceList);
        boolean validateGift = validateCommodity && validateItems(giftList);
        if (!validateCommodity || !validateGift) {
            return;
        }
        getView().openCustomerPage(cartConfig.getCustomerCode());
    }


    /**
     * Headers and items without a spec are ignored. The calculator is switched to mode 0 for a
     * common item or 1 for a gift before the dialog opens.
     */
    public void openSpecDialog(CartItem cartItem) {
        if (cartItem.isHeader || !cartItem.hasSpec()) {
            return;
        }
        int mode = cartItem.isCommonType() ? 0 : 1;
        calculator.setMode(mode);
        getView().showSpecDialog(cartItem.getCommodityId(), cartConfig);
    }

    /**
     * The adapters call this to set each row's check box.
     */
    @Override
    public boolean isSelected(CartItem cartItem) {
        return cartItem.isCommonType() ? commonItems.contains(cartItem) : giftItems.contains(cartItem);
    }

    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
        setEditState();
    }

    /**
     * Delete mode is always left. Tab 1 stops there; any other tab resets the calculator to mode 0
     * and shows the detail for OrderMethod(0).
     */
    public void onTabChanged(int tabIndex) {
        deleteMode = false;
        setEditState();
        if (1 == tabIndex) {
            return;
        }
        calculator.setMode(0);
        getView().showOrderDetail(new OrderMethod(0));
    }

    public void exitDeleteMode() {
        deleteMode = false;
        setEditState();
    }


    /**
     * The modes and the selection are reset before the remote call switches to OrderMethod(1). A
     * success only hides loading.
     */
    public void resetCart() {
        getView().showLoading();
        exitEditMode();
        commonItems.clear();
        giftItems.clear();
        ThreadPools.getCachedPool().submit(() -> cartRepository.updateOrderMethod(new OrderMethod(1), new DataCallback<CartCalculation>() {
            @Override
            public void onSuccess(CartCalculation calculation) {
                if (!isViewAttached()) {
                    return;
                }
                postToMainThread(() -> {
                    getView().hideLoading();
                });
            }

            @Override
            public void onError(int errCode, String errorMessage) {
                if (!isViewAttached()) {
                    return;
                }
                postToMainThread(() -> {
                    getView().hideLoading();
                    getView().showError(errorMessage);
                });
            }
        }));

    }


    /**
     * Each call also pushes editMode into the chosen adapter, so the returned adapter always
     * matches the current edit state.
     */
    public BaseCartAdapter currentAdapter() {
        BaseCartAdapter adapter;
        if (groupMode) {
            promotionAdapter.setEditable(editMode);
            adapter = promotionAdapter;
        } else {
            freeAdapter.setEditable(editMode);
            adapter = freeAdapter;
        }
        return adapter;
    }

    public void switchToGiftType() {
        calculator.setMode(1);
    }

    public void switchToCommonType() {
        calculator.setMode(0);
    }

    /**
     * Both adapters get the same listeners, so clicks keep working after toggleGroupMode swaps
     * them.
     */
    public void setAdapterListeners(BaseQuickAdapter.OnItemClickListener childClick, BaseQuickAdapter.OnItemChildClickListener childLongClick) {
        freeAdapter.setOnItemClickListener(childClick);
        freeAdapter.setOnItemChildClickListener(childLongClick);
        promotionAdapter.setOnItemClickListener(childClick);
        promotionAdapter.setOnItemChildClickListener(childLongClick);
    }


    @Override
    public void onItemCheckedChanged(CartItem item, boolean isChecked) {
        if (item instanceof CartItemGroup) {
            List<CartItem> itemList = ((CartItemGroup) item).getItemList();
            for (CartItem i : itemList) {
                setItemSelected(i,isChecked);
            }
            updateSelectAllState();
        } else {
            setItemSelected(item,isChecked);
            updateSelectAllState();
        }
    }

    // 编辑模式下按购物车最新数据更新选中项的数量，已不在购物车中的移出选中
    public void syncSelectedItems() {
        if (!editMode) {
            return;
        }
        Iterator<CartItem> commonIterator = commonItems.iterator();
        while (commonIterator.hasNext()) {
            CartItem item = commonIterator.next();
            // Mode 0 searches the common list. The selected copy takes the cart's latest quantity,
            // so the total in the delete dialog stays current.
            CartItem current = calculator.findItemInList(item.getModelId(), 0);
            if (current != null) {
                item.setNum(current.getNum());
                continue;
            }
            // Removal goes through the iterator; removing from the list directly during the loop
            // would throw ConcurrentModificationException.
            commonIterator.remove();
        }
        Iterator<CartItem> giftIterator = giftItems.iterator();
        while (giftIterator.hasNext()) {
            CartItem item = giftIterator.next();
            // Mode 1 searches the gift list, with the same refresh-or-remove rule as above.
            CartItem current = calculator.findItemInList(item.getModelId(), 1);
            if (current != null) {
                item.setNum(current.getNum());
                continue;
            }
            giftIterator.remove();
        }
    }

    @Override
    public void onSpecChanged(CartItem item, UnitCount u) {

    }

    @Override
    public void onCommodityClick(long commodityId) {

    }

    @Override
    public void onClick(long l) {

    }

    private void initAdapters() {
        // Both adapters start with the current editMode and use this presenter as both the item
        // listener and the selection checker.
        freeAdapter = new FreeCommodityAdapter(calculator,editMode,this,this);
        promotionAdapter = new FreeGiftAdapter(calculator, editMode, this, this);
    }

    private void clearSelection() {
        commonItems.clear();
        giftItems.clear();
    }

    private void pushListToView() {
        // If the view reports true, nothing is pushed.
        if (getView().stopLoadMore()) {
            return;
        }
        List<CartItem> modelList = calculator.getModelList();
        List<CartItem> giftList = calculator.getGiftList();
        if (groupMode) {
            List<CartItemGroup> cartItems = buildGroupedList(modelList, giftList);
            getView().showItems(cartItems,true);
        } else {
            List<CartItem> cartItems = buildCartList(modelList , giftList);
            getView().showItems(cartItems,false);
        }

    }

    /**
     * Example: 2 models, not rebuy, 1 gift gives [m1, m2, header, g1]. With no models it gives
     * ["ADD", header, gifts…]. The unnamed header is drawn as the gift section by the adapter.
     */
    private List<CartItem> buildCartList(List<CartItem> modelList, List<CartItem> giftList) {
        List<CartItem> data = new ArrayList<>();
        data.addAll(modelList);
        if (CollectionUtils.isEmpty(modelList) || cartConfig.isReBuy()) {
            CartItem header = new CartItem();
            header.isHeader = true;
            header.header = "ADD";
            data.add(header);
        }
        CartItem header = new CartItem();
        header.isHeader = true;
        data.add(header);
        data.addAll(giftList);
        return data;
    }

    private List<CartItemGroup> buildGroupedList(List<CartItem> modelList , List<CartItem> giftList) {
        List<CartItemGroup> result = new ArrayList<>();
        // LinkedHashMap keeps the groups in the order their commodity first appears in the list.
        Map<Long,CartItemGroup> commodityMap = new LinkedHashMap<>();
        for (CartItem cartItem : modelList) {
            CartCalculator.groupItem(cartItem, commodityMap, cartItem.getCommodityId());
        }
        result.addAll(commodityMap.values());
        if (CollectionUtils.isEmpty(modelList) || cartConfig.isReBuy()) {
            CartItemGroup itemSection = new CartItemGroup();
            itemSection.isHeader = true;
            itemSection.header = "ADD";
            result.add(itemSection);
        }

        // 赠品全部放到单独的组
        CartItemGroup group = new CartItemGroup(null);
        group.isHeader = true;
        result.add(group);

        // Gifts are grouped by commodity in a separate map, so a gift never joins a model's group.
        Map<Long,CartItemGroup> giftMap = new LinkedHashMap<>();
        for (CartItem cartItem : giftList) {
            CartCalculator.groupItem(cartItem, giftMap, cartItem.getCommodityId());
        }
        result.addAll(giftMap.values());
        return result;
    }


    // 校验每列商品状态
    private boolean validateItems(List<CartItem> sourceList) {
        // An item in STATE_UNKNOW is recomputed with the configured number of decimals. The loop
        // stops at the first stock, minimum or maximum error and shows its dialog. Other non-zero
        // states neither block nor stop the loop.
        int decimalCount = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        boolean valid = true;
        for (CartItem item : sourceList) {
            int errState = item.getErroState();
            if (errState == CartItem.STATE_UNKNOW) {
                errState = OrderStockValidator.calculateErrorState(calculator, item, decimalCount);
            }
            if (errState == CartItem.STATE_NO_ERRO) {
                continue;
            }
            if (errState == CartItem.STATE_STORAGE_NOT_ENOUGH || errState == CartItem.STATE_OVERSTEP_MIN_LIMIT || errState == CartItem.STATE_OVERSTEP_MAX_LIMIT) {
                OrderStockValidator.showErrorDialog(getActivity(), item.getCommodityName() + item.getSpecDesc(), errState);
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Passes deleteMode, not editMode.
     */
    private void setEditState() {
        getView().setEditState(deleteMode);
    }

    public void exitEditMode() {
        // groupMode is turned off whenever either flag is set. The selection and the view flags
        // are reset only when editMode was on.
        if (editMode || groupMode) {
            groupMode = false;
            if (editMode) {
                editMode = false;
                clearSelection();
                getView().setFlagState(editMode,false);
            }
        }
    }

    private int selectedCount() {
        return commonItems.size() + giftItems.size();
    }

    /**
     * Sums the BigDecimal quantities of both lists. Example: 2 and 1.5 give 3.5.
     */
    private BigDecimal totalQuantity() {
        BigDecimal num = BigDecimal.ZERO;
        for (CartItem item : commonItems) {
            num = num.add(item.getNum());
        }
        for (CartItem item : giftItems) {
            num = num.add(item.getNum());
        }
        return num;
    }

}
