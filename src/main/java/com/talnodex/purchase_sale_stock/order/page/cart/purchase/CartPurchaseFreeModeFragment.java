/*
 * Shows a purchase or return cart in free-pricing mode and passes every user action to a
 * CartPresenter, which calls back through the CartContract.CartListView methods to redraw lists,
 * totals, dialogs and bar states. Totals and discounts are read straight from the CartCalculator
 * for this fragment's cart type. The host activity must implement CartModeListener, checked in
 * onAttach. onCreate reads the arguments, builds the presenter and calculator and registers on
 * EventBus, and onDestroy undoes this. Refreshes asked for while the view is inactive are held in
 * pendingRefresh and run in onResume.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.activity.NewOrderActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.helper.ItemDragHelper;
import com.talnodex.im.view.dialog.MessageWithTwoButtonDialog;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectPromotionalGiftActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectSpecificationsActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberFormatter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Acts as the presenter's view: it keeps almost no cart logic itself and only turns presenter
 * callbacks into widget changes.
 */
public class CartPurchaseFreeModeFragment extends BaseFragment implements CartContract.CartListView {

    @BindView(R.id.back_image)
    ImageView backImage;
    @BindView(R.id.back_text)
    TextView backText;
    @BindView(R.id.left_container)
    LinearLayout leftContainer;
    @BindView(com.talnodex.R.id.title)
    TextView title;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(com.talnodex.api.R.id.right_text)
    TextView btnFold;
    @BindView(R.id.right_text2)
    TextView btnEdit;
    @BindView(R.id.right_container)
    LinearLayout rightContainer;

    @BindView(R.id.ll_promotion_edit_container)
    ConstraintLayout llPromotionEditContainer;
    @BindView(R.id.tv_current_discount_label)
    TextView tvCurrentDiscountLabel;
    @BindView(R.id.tv_current_discount_value)
    TextView tvCurrentDiscountValue;
    @BindView(R.id.tv_other_discount_desc)
    TextView tvOtherDiscountDesc;

    @BindView(R.id.gs_goods_recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.cl_empty_root)
    ConstraintLayout clEmptyRoot;
    @BindView(R.id.iv_empty_logo)
    ImageView ivEmptyLogo;
    @BindView(R.id.tv_add_goods)
    TextView tvAddGoods;
    @BindView(R.id.tv_add_promotion_goods)
    TextView tvAddPromotionGoods;

    @BindView(R.id.divide_line)
    View divideLine;
    @BindView(R.id.gs_buy_group)
    ConstraintLayout gsBuyGroup;
    @BindView(R.id.gs_tv_buy)
    TextView gsTvBuy;
    @BindView(R.id.gs_tv_buy_tips)
    TextView gsTvBuyTips;
    @BindView(R.id.purchase_cart_bottom_bar_order_heji_label)
    TextView purchaseCartBottomBarOrderHejiLabel;//合计
    @BindView(R.id.purchase_cart_bottom_bar_order_heji)
    TextView purchaseCartBottomBarOrderHeji;//合计
    @BindView(R.id.purchase_cart_bottom_bar_order_pay_label)
    TextView purchaseCartBottomBarOrderPayLabel;
    @BindView(R.id.purchase_cart_bottom_bar_order_pay)
    TextView orderPay;
    @BindView(R.id.gs_delete_group)
    RelativeLayout gsDeleteGroup;
    @BindView(R.id.gs_delete)
    TextView gsDelete;
    @BindView(R.id.purchase_cart_bottom_bar_select)
    RelativeLayout purchase_cart_bottom_bar_select;
    @BindView(R.id.purchase_cart_bottom_bar_order)
    RelativeLayout purchaseCartBottomBarOrder;

    @BindView(R.id.guide_left)
    Guideline guideLeft;
    @BindView(R.id.guide_right)
    Guideline guideRight;

    @BindView(R.id.rb_btn_select_all)
    CheckBox selectAll;
    @BindView(R.id.purchase_cart_bottom_bar)
    FrameLayout purchaseCartBottomBar;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;

    @BindView(R.id.tv_system_mode)
    TextView tvSystemMode;
    @BindView(R.id.tv_free_mode)
    TextView tvFreeMode;
    @BindView(R.id.fl_mode_container)
    FrameLayout flModeContainer;

    private CartPresenter presenter;
    /**
     * Can be replaced in showItems when the presenter moves between the gift list and the goods
     * list, so it is not fixed after onViewCreated.
     */
    private BaseCartAdapter adapter;
    private ItemDragHelper scrollHelper;

    private CartType cartType;
    private CartContract.CartModeListener interactionListener;

    /**
     * Set from the arguments and cleared the first time onViewCreated resets the cart, so a later
     * reloadIfNeeded call sees false.
     */
    private boolean reload;
    /**
     * Set when a refresh arrives while the view is inactive; onResume clears it and does the
     * refresh then.
     */
    private boolean pendingRefresh;

    private CartCalculator cartCalculator;

    /**
     * Creates the fragment with reload set to false, so opening it does not reset the cart.
     */
    public static CartPurchaseFreeModeFragment newInstance(CartType cartType) {
        return newInstance(cartType, false);
    }

    public static CartPurchaseFreeModeFragment newInstance(CartType cartType, boolean reload) {
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads; without these arguments cartType stays
        // null and the later cartType calls fail.
        args.putSerializable("cartType", cartType);
        args.putBoolean("reload", reload);
        CartPurchaseFreeModeFragment fragment = new CartPurchaseFreeModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CartContract.CartModeListener) {
            interactionListener = (CartContract.CartModeListener) context;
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
            reload = args.getBoolean("reload", false);
        }
        presenter = new CartPresenter(this, cartType);
        // The presenter and this calculator are both tied to the same cartType, so the totals
        // shown in showContent come from the cart the presenter edits.
        cartCalculator = CartCalculator.getInstance(cartType);
        // Registration lasts from onCreate to onDestroy, longer than the view, which is why
        // onEventMainThread checks isViewActive before touching widgets.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_purchase_cart_free, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Drawable drawable = StringResources.getDrawable(R.drawable.icon_down_arrow);
        // setCompoundDrawables draws nothing without bounds, so the arrow is given its minimum
        // size before it is attached to the right of the title.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title.setCompoundDrawables(null, null, drawable, null);

        // Colours the free-mode tab red to mark it as the active mode on this screen.
        tvFreeMode.setTextColor(StringResources.getColor(com.talnodex.api.R.color.main_red));
        title.setText(cartType.isBuy() ? StringResources.getString(R.string.cart_purchase) : StringResources.getString(R.string.cart_returned));
        tvTitleDesc.setText(R.string.ziyoushurujiagehezengpin);

        // The presenter picks which adapter is active; showItems later swaps it the same way when
        // the list type changes.
        adapter = presenter.currentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(SOSApplication.getAppContext()));
        recyclerView.setAdapter(adapter);
        scrollHelper = new ItemDragHelper(recyclerView);

        // 1. 删除 2. 添加商品 3. 商品计数的手动操作
        BaseQuickAdapter.OnItemChildClickListener listener = new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_delete:
                        presenter.deleteItem((CartItem) adapter.getItem(position));
                        break;
                    case R.id.tv_to_add:
                        addGoods();
                        break;
                    case R.id.ll_price_num_root:
                        CartItem item = (CartItem) adapter.getItem(position);
                        CartItem findSameItem = cartCalculator.findSameItem(item);
                        // Always passes the common-type item first and its gift counterpart
                        // second. If a gift row is tapped, the tapped item goes second and
                        // findSameItem supplies the common item for the first slot.
                        FreeOrderModifyCommodityActivity.start(activity2,
                                item.isCommonType() ? item : findSameItem,
                                !item.isCommonType() ? item : findSameItem,
                                cartType);
                        break;
                    case R.id.tv_add_common_gift:
                        openCommonGiftSelect();
                        break;
                    case R.id.tv_add_promotion_gift:
                        openPromotionGiftSelect();
                        break;
                }
            }
        };
        BaseQuickAdapter.OnItemClickListener itemListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's data list at the clicked position and asks the
                // presenter to open the specification picker for it.
                CartItem item = (CartItem) adapter.getData().get(position);
                presenter.openSpecDialog(item);
            }
        };
        presenter.setAdapterListeners(itemListener, listener);

        // Resets the cart only once per reload request; clearing the flag first makes
        // reloadIfNeeded reset the cart from then on instead of skipping.
        if (reload) {
            reload = false;
            presenter.resetCart();
        }
    }

    private void openPromotionGiftSelect() {
        // The presenter is switched to gift type before the picker opens. Request code 0 is not
        // handled in onActivityResult, so nothing is refreshed here when the picker closes.
        presenter.switchToGiftType();
        SelectPromotionalGiftActivity.start(this, 0, cartCalculator.getOwner());
    }

    private void openCommonGiftSelect() {
        presenter.switchToGiftType();
        SelectCommodityActivity.start(activity2, 0, StringResources.getString(R.string.xuanzezengpin), cartCalculator.getOwner());
    }

    private void addGoods() {
        // Switches back to the common list first. For carts that are not re-buy the screen simply
        // finishes; only re-buy carts open the commodity picker from here.
        presenter.switchToCommonType();
        if (!cartType.isReBuy()) {
            finish();
        } else {
            SelectCommodityActivity.start(this, 0, cartCalculator.getOwner(), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored, super included, unless the calculator's order method is free. Code
        // 1 comes from showSpecDialog; codes 1 and 2 both just refresh on RESULT_OK.
        if (cartCalculator.getOrderMethod().isFree()) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.refreshView();
                    }
                    break;
                case 2:
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.refreshView();
                    }
                    break;
            }
        }
    }

    @OnClick({com.talnodex.R.id.title, com.talnodex.api.R.id.right_text, R.id.left_container,
            R.id.gs_buy_group, R.id.rb_btn_select_all, R.id.gs_delete_group,
            R.id.tv_current_discount_value, R.id.tv_title_desc, R.id.right_text2,
            R.id.tv_add_goods, R.id.tv_add_promotion_goods,
            R.id.fl_mode_container, R.id.tv_system_mode, R.id.tv_free_mode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_container: // back
                closeWithResult();
                break;
            case com.talnodex.api.R.id.right_text:
                presenter.toggleGroupMode();
                break;
            case com.talnodex.R.id.title:
                // Tapping the title or its description leaves edit mode rather than opening
                // anything.
                presenter.exitEditMode();
                break;
            case R.id.tv_title_desc:
                presenter.exitEditMode();
                break;
            case R.id.right_text2:
                presenter.toggleEditMode();
                break;
            case R.id.tv_current_discount_value:
                // The discount dialog opens only when the order method is not system and the cart
                // holds at least one model or gift item. An empty cart or system mode makes the
                // tap do nothing.
                if (!cartCalculator.getOrderMethod().isSystem()
                        && (!CollectionUtils.isEmpty(cartCalculator.getModelList())
                        || !CollectionUtils.isEmpty(cartCalculator.getGiftList()))) {
                    ChangeOrderDiscountInfoDialog.newInstance(cartType).show(getChildFragmentManager(), "ChangeOrderDiscountInfoDialog");
                }
                break;
            case R.id.gs_buy_group://提交
                // Drops focus from any focused row view before the presenter submits the order.
                recyclerView.clearFocus();
                presenter.submitOrder();
                break;
            case R.id.tv_add_goods:
                addGoods();
                break;
            case R.id.tv_add_promotion_goods:
                openCommonGiftSelect();
                break;
            case R.id.gs_delete_group:
                presenter.deleteSelected();
                break;
            case R.id.rb_btn_select_all:
                // The CheckBox has already toggled by the time the click arrives, so its new
                // checked state is passed to the presenter.
                presenter.reloadItems(selectAll.isChecked());
                break;
            case R.id.fl_mode_container:
                presenter.exitDeleteMode();
                break;
            case R.id.tv_system_mode:
                // Tab index 0 is the system-mode tab and 1 is the free-mode tab; the presenter
                // decides what switching means.
                presenter.onTabChanged(0);
                break;
            case R.id.tv_free_mode:
                presenter.onTabChanged(1);
                break;
        }
    }


    // for view interface
    @Override
    public void showSpecDialog(long commodityId, CartType cartType) {
        // Uses request code 1, which onActivityResult refreshes on RESULT_OK in free mode.
        SelectSpecificationsActivity.start(this, 1, commodityId, cartType, cartType.isBuy());
    }

    @Override
    public void setFlagState(boolean editable, boolean forceRebind) {
        adapter.setEditable(editable);
        // Changing the editable flag alone does not redraw rows that are already bound;
        // forceRebind makes the adapter rebind every row.
        if (forceRebind) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckState(boolean showCheck, boolean gift) {
        // The select-and-delete bar and the order bar are mutually exclusive: exactly one is
        // visible at a time.
        if (showCheck) {
            purchase_cart_bottom_bar_select.setVisibility(View.VISIBLE);
            purchaseCartBottomBarOrder.setVisibility(View.GONE);
        } else {
            purchase_cart_bottom_bar_select.setVisibility(View.GONE);
            purchaseCartBottomBarOrder.setVisibility(View.VISIBLE);
        }
        // The fold button reads "expand" while the gift flag is set and "fold" otherwise; the edit
        // button reads "done" while checkboxes show and "edit" otherwise.
        btnFold.setText(gift ? "展开" : "折叠");
        btnEdit.setText(showCheck ? "完成" : "编辑");
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        // An empty cart also hides the fold and edit buttons, since there are no rows to act on.
        if (isEmpty) {
            clEmptyRoot.setVisibility(View.VISIBLE);
            btnFold.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        } else {
            clEmptyRoot.setVisibility(View.GONE);
            btnFold.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean stopLoadMore() {
        // Returns true while the RecyclerView is laying out, when changing adapter data would
        // throw, so the caller can hold off updates.
        return recyclerView.isComputingLayout();
    }

    @Override
    public void showContent() {
        purchaseCartBottomBarOrderHeji.setText(OrderDisplayHelper.formatAmount(cartCalculator.getOrderAmount()));
        // The discount type decides which form comes first. With DISCOUNT, the main value is the
        // rate times PERCENT_RATIO with "%" and the secondary line shows the amount. Otherwise the
        // amount is the main value and the rate is secondary. Both use two-digit formatting.
        tvCurrentDiscountLabel.setText(DiscountType.DISCOUNT == cartCalculator.getCustomizeDiscountType()
                ? R.string.zhekou_dot : R.string.youhuijine_);
        tvCurrentDiscountValue.setText(DiscountType.DISCOUNT == cartCalculator.getCustomizeDiscountType()
                ? NumberFormatter.format(
                cartCalculator.getCustomizeDiscountRate().multiply(NumberFormatter.PERCENT_RATIO), 2, false, false) + "%"
                : NumberFormatter.format(cartCalculator.getCustomizeDiscountAmount(), 2, true, true));

        String otherDesc = StringResources.getString(DiscountType.DISCOUNT == cartCalculator.getCustomizeDiscountType()
                ? R.string.youhuijine : R.string.zhekou);
        String otherDescValue = DiscountType.DISCOUNT == cartCalculator.getCustomizeDiscountType()
                ? NumberFormatter.format(cartCalculator.getCustomizeDiscountAmount(), 2, true, true)
                : NumberFormatter.format(cartCalculator.getCustomizeDiscountRate().multiply(NumberFormatter.PERCENT_RATIO), 2, false, false) + "%";
        tvOtherDiscountDesc.setText(otherDesc + otherDescValue);

        orderPay.setText(OrderDisplayHelper.formatAmount(cartCalculator.getPayAmount()));
        // Puts the calculator's summary text into a "total %s goods" pattern for the buy-button
        // tip.
        gsTvBuyTips.setText(String.format("共%s商品", cartCalculator.getSummaryText()));
    }


    @Override
    public void showItems(List<? extends CartItem> customDatas, boolean toGiftAdapter) {
        // The adapter is replaced only on a mismatch. For example, gift data arriving while a
        // non-FreeGiftAdapter is attached makes the presenter's current adapter be fetched and
        // attached. Otherwise the attached adapter just receives the new list.
        if (toGiftAdapter && !(adapter instanceof FreeGiftAdapter)
                || (!toGiftAdapter && adapter instanceof FreeGiftAdapter)) {
            adapter = presenter.currentAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.setNewData(customDatas);
    }

    @Override
    public void setSelectAllState(boolean selectAll, boolean enable) {
        this.selectAll.setChecked(selectAll);
        purchase_cart_bottom_bar_select.setActivated(enable);
    }

    @Override
    public void openCustomerPage(String owner) {
        NewOrderActivity.start(getActivity(), owner);
    }

    @Override
    public void showConfirmDialog(String content, String describe, BaseDialogFragment.ViewClickListener leftClick, String rightText, BaseDialogFragment.ViewClickListener rightClick) {
        // Looks up an existing dialog by tag so repeated calls do not stack dialogs. A reused
        // dialog keeps its earlier text, and only its two listeners are replaced.
        MessageWithTwoButtonDialog dialog = (MessageWithTwoButtonDialog) getChildFragmentManager()
                .findFragmentByTag("flag_dialog_message_with_two_button");
        if (dialog == null) {
            dialog = MessageWithTwoButtonDialog.createDialog(content, describe, rightText);
        }
        dialog.setLeftListener(leftClick);
        dialog.setRightListener(rightClick);
        if (dialog != null && !dialog.isAdded()) {
            dialog.show(getChildFragmentManager(), "flag_dialog_message_with_two_button");
        }
    }

    @Override
    public void showSelectedCount(int total) {
        // Posted to the RecyclerView so the scroll runs after any pending layout pass rather than
        // against stale item positions.
        recyclerView.post(() -> scrollHelper.scrollTo(total));
    }

    @Override
    public void setEditState(boolean editing) {
        // The mode container covers the view only while editing; tapping it calls exitDeleteMode
        // through onViewClicked.
        flModeContainer.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    public void refreshIfVisible() {
        // Refreshes now when the view is active; otherwise marks pendingRefresh so onResume does
        // it.
        if (isViewActive()) {
            presenter.refreshView();
        } else {
            pendingRefresh = true;
        }
    }

    public void reloadIfNeeded() {
        // Skips the reset while reload is still true, because onViewCreated will reset the cart
        // itself and clear the flag.
        if (!reload) {
            presenter.resetCart();
        }
    }

    @Override
    public void showOrderDetail(OrderMethod toStringResourceId) {
        // Passes the order method on to the host activity, which received it as the listener in
        // onAttach.
        interactionListener.onResult(toStringResourceId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a refresh that was put off while the view was inactive, then clears the flag so it
        // runs only once.
        if (pendingRefresh) {
            pendingRefresh = false;
            presenter.refreshView();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before detaching the presenter, so no EventBus refresh can reach a presenter
        // that is already detached.
        EventBus.getDefault().unregister(this);
        presenter.detach();
        super.onDestroy();
    }

    public void closeWithResult() {
        // Switches back to the common list, then posts a refresh for this cart type so other
        // registered screens of the same type update before this one finishes.
        presenter.switchToCommonType();
        EventBus.getDefault().post(new CartEvent(CartEvent.TYPE_REFRESH, cartType));
        finish();
    }

    public void onEventMainThread(CartEvent event) {
        // Events for other cart types are dropped, so several cart screens can share the bus.
        if (!cartType.equals(event.getCartType())) {
            return;
        }
        switch (event.getType()) {
            case CartEvent.TYPE_REFRESH:
                // Refreshes only in free mode, putting it off if the view is inactive.
                // syncSelectedItems runs either way, so the selection stays in step even when the
                // redraw waits.
                if (cartCalculator.getOrderMethod().isFree()) {
                    if (isViewActive()) {
                        presenter.refreshView();
                    } else {
                        pendingRefresh = true;
                    }
                    presenter.syncSelectedItems();
                }
                break;
        }
    }
}
