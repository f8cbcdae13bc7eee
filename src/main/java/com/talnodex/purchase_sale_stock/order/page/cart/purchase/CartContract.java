/*
 * Declares the view and callback contracts between the purchase cart presenter and its screens.
 * BaseCartView holds the display operations that both screens share: loading, errors, dialogs, and
 * the check, edit and select-all flags. CartListView adds rendering for the flat and grouped list,
 * and CartGroupView adds rendering for a single group. UpdateCallback reports changed items and
 * quantity totals, and BatchUpdateCallback and SingleUpdateCallback build on it. ResultCallback
 * and CartModeListener each hand back an OrderMethod.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

import java.util.List;

/**
 * 采购购物车的 view 与回调接口
 */
public interface CartContract {

    interface BaseCartView {

        void showLoading();

        void hideLoading();

        void showError(String error);

        void showSpecDialog(long commodityId, CartType cartType);

        void showOrderDetail(OrderMethod orderMethod);

        void openCustomerPage(String customerCode);

        void showConfirmDialog(String title, String confirm, BaseDialogFragment.ViewClickListener confirmListener, String cancel, BaseDialogFragment.ViewClickListener cancelListener);

        /**
         * CartPresenter passes its editMode and groupMode flags here, in that order.
         */
        void setCheckState(boolean isChooseChecked, boolean isGroupChecked);

        void showEmptyState(boolean empty);

        void showSelectedCount(int count);

        void setFlagState(boolean isSelectAll, boolean showOrder);

        void setEditState(boolean isEdit);

        /**
         * CartPresenter passes whether every model and gift is selected as the first flag, and
         * whether anything is selected as the second.
         */
        void setSelectAllState(boolean isSelectAll, boolean showOrder);

        /**
         * A true return makes CartPresenter skip pushing the rebuilt list to the view.
         */
        boolean stopLoadMore();

    }

    interface CartListView extends BaseCartView {

        /**
         * The second flag tells whether the list holds CartItemGroup rows built by commodity,
         * rather than single CartItem rows.
         */
        void showItems(List<? extends CartItem> sourceList, boolean isGrouped);

        void showContent();
    }

    interface CartGroupView extends BaseCartView {

        void showGroup(CartItemGroup group);

        void showGroupChecked(CartItemGroup group,boolean isChecked);

        void showCommodity(long commodityId);

        void showGroupHint(String desc);
    }

    /**
     * BatchUpdateCallback declares no methods of its own; SingleUpdateCallback also redraws one
     * row.
     */
    interface BatchUpdateCallback extends UpdateCallback{

    }

    interface SingleUpdateCallback extends UpdateCallback{

        void onSingleUpdate(int position);
    }

    interface UpdateCallback {
        /**
         * CartPresenter recalculates the cart from these parameters on a background thread.
         */
        void onItemsUpdated(List<CartItemUpdateParam> params);
        /**
         * CartPresenter forwards this total straight to showSelectedCount.
         */
        void onQuantityChanged(int totalItemCount);


    }

    interface ResultCallback {

        void onResult(OrderMethod orderMethod);

    }

    /**
     * Host of the two cart fragments: switches to the fragment of the order method chosen.
     */
    interface CartModeListener {

        void onResult(OrderMethod orderMethod);

    }
}
