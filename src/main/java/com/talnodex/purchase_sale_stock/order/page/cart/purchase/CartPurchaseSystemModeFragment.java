/*
 * Shows a purchase or return cart in system-pricing mode and acts as the view half of a presenter
 * pair. The cart type and the mode-switch flag arrive through newInstance arguments; onCreate
 * builds the presenter and calculator for that cart type and registers for EventBus events. The
 * view wires a PurchaseCartAdapter to that presenter and forwards every click to it. The presenter
 * calls back the CartGroupView methods here to switch bars, totals, dialogs and empty state.
 * Refreshes requested while the view is inactive are parked in pendingRefresh until onResume, and
 * onDestroy undoes the event registration and detaches the presenter.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.activity.NewChargebackActivity;
import com.talnodex.commodity.activity.NewOrderActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.helper.ItemDragHelper;
import com.talnodex.im.view.dialog.MessageWithTwoButtonDialog;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectSpecificationsActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import cn.talnodex.promotion.PromotionTip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购购物车系统定价统一页面
 */
public class CartPurchaseSystemModeFragment extends BaseFragment implements CartContract.CartGroupView{

    @BindView(R.id.back_text) TextView backText;
    @BindView(R.id.back_image) ImageView backImage;
    @BindView(R.id.tv_title_desc) TextView tvTitleDesc;
    @BindView(R.id.tv_title_ii) TextView tvTitleII;
    /**
     * Bound from the com.talnodex.R id space rather than this module's R; a click on it leaves
     * edit mode, like tvTitleDesc.
     */
    @BindView(com.talnodex.R.id.title) TextView title;
    @BindView(R.id.left_container) LinearLayout leftContainer;
    @BindView(R.id.right_container) LinearLayout btnContainerTopBar;
    @BindView(R.id.order_complete_text) TextView orderCompleteText;
    @BindView(R.id.order_complete_group) FrameLayout orderCompleteGroup;
    @BindView(R.id.gs_goods_recyclerView) RecyclerView recyclerView;
    @BindView(R.id.content_container) LinearLayout contentContainer;

    @BindView(R.id.gs_tv_buy_tips) TextView gsTvBuyTips;

    @BindView(R.id.tv_system_mode) TextView tvSystemMode;
    @BindView(R.id.tv_free_mode) TextView tvFreeMode;
    @BindView(R.id.fl_mode_container) FrameLayout flModeContainer;

    @BindView(R.id.fl_status) HLayerFrameLayout flStatus;
    @BindView(R.id.tv_to_add) TextView tvToAdd;
    @BindView(R.id.ll_to_add_root) LinearLayout llToAddRoot;

    @BindView(R.id.purchase_cart_bottom_bar_order_pay_label) TextView purchase_cart_bottom_bar_order_pay_label;

    @BindView(R.id.purchase_cart_bottom_bar_select) ViewGroup purchase_cart_bottom_bar_select;
    @BindView(R.id.purchase_cart_bottom_bar_order) RelativeLayout purchaseCartBottomBarOrder;
    @BindView(R.id.gs_buy_group) View gsBuyGroup;
    @BindView(R.id.gs_delete_group) View gs_delete_group;

    @BindView(R.id.purchase_cart_bottom_bar_order_heji) TextView purchaseCartBottomBarOrderHeji;
    @BindView(R.id.purchase_cart_bottom_bar_order_discount) TextView orderDiscount;
    @BindView(R.id.purchase_cart_bottom_bar_order_pay) TextView orderPay;
    @BindView(R.id.ll_discount) LinearLayout llDiscount;
    @BindView(R.id.ll_pay) LinearLayout llPay;
    @BindView(R.id.ll_total) LinearLayout llTotal;

    @BindView(R.id.purchase_cart_bottom_bar) FrameLayout purchaseCartBottomBar;
    @BindView(R.id.gs_tv_buy) TextView gsTvBuy;

    /**
     * Edit/done toggle label; setCheckState writes "编辑" or "完成" here.
     */
    @BindView(R.id.right_text2) TextView btnEdit;
    /**
     * Fold/expand label from the api module's R; hidden together with btnEdit when the cart is
     * empty.
     */
    @BindView(com.talnodex.api.R.id.right_text) TextView btnFold;
    @BindView(R.id.rb_btn_select_all) CheckBox selectAll;

    /**
     * Set from the arguments in onCreate; it picks the calculator instance, filters incoming
     * CartEvents and decides purchase, return and rebuy layout variations.
     */
    private CartType cartType;
    private PurchaseCartAdapter adapter;
    private CartPurchasePresenter presenter;
    private ItemDragHelper scroller;
    /**
     * Source of every amount shown in the bottom bar and of the order method that gates activity
     * results and refresh events.
     */
    private CartCalculator calculator;

    /**
     * Set when a refresh is asked for while isViewActive is false; onResume consumes it so the
     * refresh runs once when the page is visible again.
     */
    private boolean pendingRefresh;

    /**
     * Host activity; onAttach requires it, and showOrderDetail reports the chosen order method
     * through it.
     */
    private CartContract.CartModeListener listener;
    /**
     * True when the page may switch between system and free pricing; it selects the tabbed title
     * and is also handed to the presenter.
     */
    private boolean changeOrderModeable;

    /**
     * Bundles both values under the keys that onCreate reads back, so the fragment gets them again
     * when the system recreates it.
     */
    public static CartPurchaseSystemModeFragment newInstance(CartType cartType, boolean changeOrderModeable) {
        Bundle args = new Bundle();
        args.putSerializable("cartType", cartType);
        args.putBoolean("changeOrderModeable", changeOrderModeable);
        CartPurchaseSystemModeFragment fragment = new CartPurchaseSystemModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement CartModeListener fails at once with a
        // RuntimeException, so listener is never null after attach.
        if (context instanceof CartContract.CartModeListener) {
            listener = (CartContract.CartModeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cartType = (CartType) args.getSerializable("cartType");
            changeOrderModeable = args.getBoolean("changeOrderModeable", false);
        }
        // The presenter is built before the view exists, so any view callback it makes must wait
        // until onViewCreated has bound the widgets and created the adapter.
        presenter = new CartPurchasePresenter(CartPurchaseSystemModeFragment.this, cartType, changeOrderModeable);
        calculator = CartCalculator.getInstance(cartType);
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_purchase_cart_system, container, false);
        // Must run before onViewCreated touches any @BindView field.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With switching allowed, the system tab is coloured red as the active one; without it,
        // the mode title is hidden and a plain "purchase" or "return" title is shown, chosen by
        // cartType.isBuy().
        if (changeOrderModeable) {
            tvSystemMode.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
            tvTitleDesc.setText(R.string.xitongquedingjiagehezengpin);
        } else {
            title.setVisibility(View.GONE);
            tvTitleDesc.setVisibility(View.GONE);
            tvTitleII.setVisibility(View.VISIBLE);
            tvTitleII.setText(
                    cartType.isBuy() ? StringResources.getString(R.string.cart_purchase) : StringResources.getString(R.string.cart_returned));
        }
        purchase_cart_bottom_bar_order_pay_label.getPaint().setFakeBoldText(true);
        // Only the rebuy cart shows the add-goods entry.
        if (cartType.isReBuy()) {
            llToAddRoot.setVisibility(View.VISIBLE);
        }
        // Returns show neither a discount nor a payable row, and the submit button reads "return"
        // instead.
        if (cartType.isRefund()) {
            llDiscount.setVisibility(View.GONE);
            llPay.setVisibility(View.GONE);
        }

        if (cartType.isRefund()) {
            gsTvBuy.setText(StringResources.getString(R.string.tuihuo));
        }


        // The presenter fills four of the adapter's callback parameters, so item actions in the
        // list route back into it. The same calculator also backs the bottom bar.
        adapter = new PurchaseCartAdapter(
                activity,
                presenter,
                calculator,
                presenter,
                presenter,
                presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(SOSApplication.getAppContext()));
        recyclerView.setAdapter(adapter);
        // Kept for showSelectedCount, which scrolls through it.
        scroller = new ItemDragHelper(recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the calculator's order method is not system, results are dropped before super sees
        // them.
        if (!calculator.getOrderMethod().isSystem()) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 match showSpecDialog and showCommodity. Only RESULT_OK refreshes,
        // so a cancelled picker leaves the list as it was.
        switch (requestCode) {
            // specification selection
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.refreshView();
                }
                break;
            // commodity selection
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.refreshView();
                }
                break;
            default:
                break;
        }
    }

    @OnClick(
            {
                    R.id.left_container,
                    R.id.tv_to_add, R.id.gs_buy_group, R.id.rb_btn_select_all, R.id.gs_delete_group,
                    R.id.tv_title_desc, R.id.right_text2, R.id.fl_mode_container, R.id.tv_system_mode, R.id.tv_free_mode,
                    com.talnodex.R.id.title, com.talnodex.api.R.id.right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_container:
                closePage();
                break;
            case R.id.gs_buy_group:
                // Clearing focus from the list first lets focus-change handlers of any focused
                // item view run before the presenter submits.
                recyclerView.clearFocus();
                presenter.onSubmitClick();
                break;
            case R.id.tv_to_add:
                SelectCommodityActivity.start(this, 4369, cartType,
                        -1L, true, false);
                break;
            case R.id.rb_btn_select_all:
                // The CheckBox has already toggled when the click arrives, so isChecked is the new
                // state.
                presenter.setAllSelected(selectAll.isChecked());
                break;
            case R.id.gs_delete_group:
                presenter.onDeleteClick();
                break;
            case R.id.tv_title_desc:
                presenter.exitEditMode();
                break;
            case R.id.right_text2:
                presenter.toggleSelectAll();
                break;
            case R.id.fl_mode_container:
                presenter.switchMode();
                break;
            case R.id.tv_system_mode:
                // Tab index 0 is system pricing and 1 is free pricing.
                presenter.onTabChanged(0);
                break;
            case R.id.tv_free_mode:
                presenter.onTabChanged(1);
                break;
            case com.talnodex.R.id.title:
                presenter.exitEditMode();
                break;
            case com.talnodex.api.R.id.right_text:
                presenter.toggleEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void showCommodity(long productId) {
        // Request code 2 is answered in onActivityResult by a refresh on success.
        SelectCommodityActivity.start(this, 2, cartType,
                productId);
    }

    @Override
    public void showSpecDialog(long productId, CartType cartType) {
        // Request code 1; the final argument passes whether the cart is a purchase.
        SelectSpecificationsActivity.start(this, 1, productId, cartType, cartType.isBuy());
    }

    private void closePage() {
        finish();
    }

    @Override
    public void setFlagState(boolean openFlag, boolean notify) {
        adapter.setEditable(openFlag);
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckState(boolean checked, boolean opened) {
        // In edit mode (checked) the select/delete bar replaces the order bar. opened true labels
        // the fold button "展开", so the label names the action the next tap will do.
        if (checked) {
            purchase_cart_bottom_bar_select.setVisibility(View.VISIBLE);
            purchaseCartBottomBarOrder.setVisibility(View.GONE);
        } else {
            purchase_cart_bottom_bar_select.setVisibility(View.GONE);
            purchaseCartBottomBarOrder.setVisibility(View.VISIBLE);
        }
        btnFold.setText(opened ? "展开" : "折叠");
        btnEdit.setText(checked ? "完成" : "编辑");
    }

    @Override
    public void showEmptyState(boolean itemsIsEmpty) {
        // Layer 1 of the status frame is the empty view and layer 0 the list. The fold and edit
        // buttons are hidden while there is nothing to act on.
        if (itemsIsEmpty) {
            flStatus.setLayer(1);
            TextView tv = ((TextView) flStatus.findViewById(R.id.tv_empty_text));
            tv.setText("暂无商品");
            btnFold.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        } else {
            flStatus.setLayer(0);
            btnFold.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean stopLoadMore() {
        return recyclerView.isComputingLayout();
    }

    @Override
    public void showGroupChecked(CartItemGroup group, boolean checked) {
        adapter.setCartData(group, checked);
    }

    @Override
    public void setSelectAllState(boolean selected, boolean checked) {
        // selected drives the select-all checkbox; checked only sets the activated state of the
        // edit bar, which its drawables can show, for example an enabled delete.
        selectAll.setChecked(selected);

        purchase_cart_bottom_bar_select.setActivated(checked);
    }

    @Override
    public void showGroup(CartItemGroup group) {
        // Totals come from the calculator, not from group; the group supplies only the promotion
        // text below.
        purchaseCartBottomBarOrderHeji.setText(OrderDisplayHelper.formatAmount(calculator.getOrderAmount()));
        // The discount is shown as a negative amount, for example a discount of 5 reads "-"
        // followed by the formatted 5.
        orderDiscount.setText("-" + OrderDisplayHelper.formatAmount(calculator.getDiscountAmount()));
        orderPay.setText(OrderDisplayHelper.formatAmount(calculator.getPayAmount()));
        gsTvBuyTips.setText(String.format("共%s商品", calculator.getSummaryText()));



        PromotionTip promotion = group.getPromotion();
        // Without a promotion the tip line is hidden entirely.
        if (promotion == null) {
            orderCompleteText.setVisibility(View.GONE);
        } else {
            orderCompleteText.setVisibility(View.VISIBLE);
            List<String> notNullTexts = new ArrayList<>();
            if (!TextUtils.isEmpty(promotion.getReachText())) {
                notNullTexts.add(promotion.getReachText());
            }
            if (!TextUtils.isEmpty(promotion.getNextText())) {
                notNullTexts.add(promotion.getNextText());
            }
            // Order is the general texts first, then the reach and next texts, each skipped when
            // empty. Texts ["A"], reach "" and next "B" give "A\nB".
            List<String> texts = new ArrayList<>();
            texts.addAll(promotion.getTexts());
            texts.addAll(notNullTexts);
            orderCompleteText.setText(NumberUtils.join(texts, "\n"));
        }
    }

    @Override
    public void openCustomerPage(String customerId) {
        NewOrderActivity.start(getActivity(), customerId);
    }

    @Override
    public void showGroupHint(String customerId) {
        NewChargebackActivity.start(getActivity(), customerId);
    }

    @Override
    public void showConfirmDialog(String alertContent, String leftText,
                                  BaseDialogFragment.ViewClickListener leftOnClickListener, String rightText,
                                  BaseDialogFragment.ViewClickListener rightOnClickListener) {

        // The dialog is looked up by tag so a second request reuses an existing one rather than
        // stacking another. The listeners are reset every time, so the latest callbacks win. A
        // reused dialog keeps its old text, though.
        MessageWithTwoButtonDialog dialogFragment = (MessageWithTwoButtonDialog) (getChildFragmentManager()
                .findFragmentByTag("flag_dialog_message_with_two_button"));
        if (dialogFragment == null) {
            dialogFragment = MessageWithTwoButtonDialog.newInstance(alertContent, leftText, rightText);
        }
        dialogFragment.setLeftClickListener(leftOnClickListener);
        dialogFragment.setRightClickListener(rightOnClickListener);
        // show is called only when the dialog is not already added, which avoids adding the same
        // fragment twice.
        if (dialogFragment != null && !dialogFragment.isAdded()) {
            dialogFragment.show(getChildFragmentManager(), "flag_dialog_message_with_two_button");
        }
    }

    @Override
    public void showSelectedCount(final int offset) {
        // Posting defers the scroll until after the pending layout, so the target position exists
        // in the list when scrollToPosition runs.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scroller.scrollToPosition(offset);
            }
        });
    }

    @Override
    public void setEditState(boolean show) {
        // show controls the mode-switch container that holds the system and free tabs.
        flModeContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from outside, for example by the host; it refreshes at once when the view is active,
     * otherwise it parks the request in pendingRefresh.
     */
    public void showContent() {
        if (isViewActive()) {
            presenter.refreshView();
        } else {
            pendingRefresh = true;
        }
    }

    public void reloadData() {
        // Clearing is left to the presenter; the view is updated through its callbacks.
        presenter.clearCart();
    }

    @Override
    public void showOrderDetail(OrderMethod method) {
        // Reports the chosen order method to the host activity.
        listener.onResult(method);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before refreshing so a refresh that triggers another request is not
        // lost or repeated.
        if (pendingRefresh) {
            pendingRefresh = false;
            presenter.refreshView();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching a presenter that is about to be detached.
        EventBus.getDefault().unregister(this);
        presenter.detach();
        super.onDestroy();
    }

    /**
     * The greenrobot EventBus delivers this handler on the main thread. Events for other cart
     * types are ignored.
     */
    public void onEventMainThread(CartEvent event) {
        if (!cartType.equals(event.getCartType())) {
            return;
        }
        switch (event.getType()) {
            case CartEvent.TYPE_REFRESH:
                // Refresh events count only in system mode. The item count is synced even when the
                // view refresh is deferred, so the count stays current while the page is hidden.
                if (calculator.getOrderMethod().isSystem()) {
                    if (isViewActive()) {
                        presenter.refreshView();
                    } else {
                        pendingRefresh = true;
                    }
                    presenter.syncItemNum();
                }
                break;
            default:
                break;
        }
    }
}
