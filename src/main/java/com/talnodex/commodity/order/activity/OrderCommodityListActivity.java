/*
 * Shows the commodity lines of one order, either a normal order or a refund, in a scrolling list,
 * and acts as both the view and the settings source for ModifyOrderPresenter. The order and refund
 * flag arrive as intent extras. initData reads them, creates the presenter, registers for EventBus
 * events and caches config and approval flags. initView asks the presenter to load, and the
 * presenter hands rows back through showOrderItems, which refills orderEntities, the list the
 * adapter was built over. Leaving always passes through confirmExit, which either caches the rows
 * and finishes or asks the user to confirm discarding them.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.adapter.OrderCommodityAdapter;
import com.talnodex.commodity.order.data.cache.OrderCache;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.commodity.order.presenter.ModifyOrderPresenter;
import com.talnodex.commodity.order.view.ModifyOrderSettings;
import com.talnodex.commodity.order.view.OrderCommoditySettings;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.log.Logger;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.dialog.CommonDialog;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

import cn.talnodex.promotion.PromotionTip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 商品订单
 */
public class OrderCommodityListActivity extends BaseActivity implements OrderCommoditySettings, ModifyOrderSettings {

    /**
     * 当前订单
     */
    private OrderDetail orderInfo;

    /**
     * 展开状态
     */
    private boolean expanded = false;

    /**
     * 处理类
     */
    private ModifyOrderPresenter presenter;

    /**
     * 是否为退货单，false 表示正常订单，true 表示退货单
     */
    private boolean isRefund;

    /**
     * adapter 显示用的数据
     */
    private List<CollapseOrderData> orderEntities = new ArrayList<>();

    /**
     * These views are assigned by the binding class when ButterKnife.bind runs in initLayout, so
     * they are null before that call.
     */
    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.expland_fold)
    TextView expland_fold;
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    /**
     * Created in initLayout over orderEntities; showOrderItems refills that same list instance
     * rather than replacing it, so the field is never reassigned.
     */
    private OrderCommodityAdapter adapter;

    // 缓存一些设置

    private int priceDecimal;

    /**
     * Filled once in initData from the commodity config and then only read by the precision and
     * unit getters.
     */
    private int amountDecimal;

    private String weightUnit;

    /**
     * Worked out once in initData from the order status at launch; later reloads do not recompute
     * it.
     */
    private boolean canApprove;

    /**
     * Cached result of checkNeedsApproval, served as isAutoPromotionOff; canExitDirectly calls
     * checkNeedsApproval again instead of reading this field.
     */
    private boolean needsApproval;

    /**
     * Packs the order under "orderinfo" and the refund flag under "isrefund", the keys initData
     * reads back; the result reaches the caller's onActivityResult with requestCode.
     */
    public static void startFromActivity(Activity context, OrderDetail info, boolean isRefund, int requestCode) {
        Intent localIntent = new Intent();
        localIntent.setClass(context, OrderCommodityListActivity.class);
        localIntent.putExtra("orderinfo", info);
        localIntent.putExtra("isrefund", isRefund);
        context.startActivityForResult(localIntent, requestCode);
    }

    /**
     * Same extras as startFromActivity, but the result is delivered to the fragment.
     */
    public static void startFromFragment(Fragment context, OrderDetail info, boolean isRefund, int requestCode) {
        Intent localIntent = new Intent();
        localIntent.setClass(context.getActivity(), OrderCommodityListActivity.class);
        localIntent.putExtra("orderinfo", info);
        localIntent.putExtra("isrefund", isRefund);
        context.startActivityForResult(localIntent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // orderInfo and isRefund must be set before the presenter and the approval checks below,
        // which all read them.
        orderInfo = (OrderDetail) this.getIntent().getSerializableExtra("orderinfo");
        isRefund = this.getIntent().getBooleanExtra("isrefund", false);
        presenter = new ModifyOrderPresenter(this, orderInfo);
        // Refund orders are opened read-only in the presenter.
        presenter.setReadOnly(isRefund);
        // Matched by the unregister in onDestroy; events reach the two onEventMainThread handlers.
        EventBus.getDefault().register(this);
        priceDecimal = ConfigCache.loadCommodityConfig().getCommodityPriceDecimal();
        amountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        weightUnit = ConfigCache.loadCommodityConfig().getWeightUnit();
        canApprove = canApproveOrder();
        needsApproval = checkNeedsApproval();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_order_commodity_list);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before recyclerView is used below, since binding is what assigns it.
        ButterKnife.bind(this);
        //使用IRecyclerView
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Caches up to 20 spare views of view type 0; the pool is handed to the adapter.
        recycledViewPool.setMaxRecycledViews(0, 20);
        adapter = new OrderCommodityAdapter(this, orderEntities, recycledViewPool);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItem = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                Logger.debug("OrderCommodityListActivity", "view:" + view.getClass().getSimpleName() + ", tags=" + view.getTag() + ",position: " + parent.getChildAdapterPosition(view));
                // Adapter positions 0 and 1 get zero offsets, so no divider space is left after
                // them; position 2 and later keep the default divider offset.
                if (parent.getChildAdapterPosition(view) <= 1) {
                    // 前两个位置不画分隔线
                    outRect.set(0, 0, 0, 0);
                }
            }
        };
        //noinspection ConstantConditions
        dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.recyclerview_item_divider));

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(dividerItem);

        // Attached through IRecyclerView's setIAdapter; addPayAgainButton later adds a footer to
        // this same view.
        recyclerView.setIAdapter(adapter);
    }

    // 只对普通订单有效
    private boolean payAgainShown = false;

    /**
     * Runs on every showOrderItems. The flag is set before the condition is checked, so if the
     * first call finds a refund order or no CREATE authority, the footer is never added later
     * either.
     */
    private void addPayAgainButton() {
        if (payAgainShown) // 保证只添加一次
            return;
        payAgainShown = true;
        if (isNormalOrder() && hasCreateAuthority()) {
            final LinearLayout payAgain = (LinearLayout) getLayoutInflater().inflate(R.layout
                    .order_commodity_pay_again, null);
            recyclerView.addFooterView(payAgain);
            payAgain.findViewById(R.id.pay_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.payAgain();
                }
            });
        }
    }

    /**
     * Checks the CREATE authority through the shared AuthorityManager instance.
     */
    private boolean hasCreateAuthority() {
        AuthorityManager authorityManager = AuthorityManager.getInstance();
        return authorityManager.hasAuthority("", "CREATE");
    }

    @Override
    public void initView() {
        super.initView();
        // showOrderItems uses the adapter and recyclerView that initLayout sets up; expanded
        // starts as false, so the first load is collapsed.
        presenter.loadOrder(expanded);
        presenter.updateEditState();
    }

    @OnClick({R.id.top_left_text, R.id.top_right_text, R.id.expland_fold})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_text:
                confirmExit();
                break;
            case R.id.top_right_text:
                //修改
                ModifyOrderActivity.startFromActivity(this, orderInfo, 3);
                break;
            case R.id.expland_fold:
                //展开，折叠
                expanded = !expanded;
                presenter.loadOrder(expanded);
                break;
            default:
                break;
        }
    }

    /**
     * 审批权限逻辑
     */
    private boolean canApproveOrder() {
        // A normal order at status 11 needs APPROVAL, and a refund at status 21 needs
        // REFUND_APPROVAL, each checked against the order's department and employee codes. Any
        // other status gives false; for example, a refund at status 11 returns false without
        // asking AuthorityManager.
        AuthorityManager authorityManager = AuthorityManager.getInstance();
        if (isNormalOrder()) {// 普通订单
            if (orderInfo.getOrderStatus() == 11) {// 待审批
                return authorityManager.hasAuthority("", "APPROVAL",
                        orderInfo.getDeptCode(), orderInfo.getEmployeeCode());
            } else {
                return false;
            }
        } else {// 退货单
            if (orderInfo.getOrderStatus() == 21) {// 待退货审批
                return authorityManager.hasAuthority("", "REFUND_APPROVAL",
                        orderInfo.getDeptCode(), orderInfo.getEmployeeCode());
            } else {
                return false;
            }
        }
    }

    /**
     * 订单处于待审批状态且有对应审批权限时返回 true
     */
    private boolean checkNeedsApproval() {
        // Gives the same answer as canApproveOrder in two steps: the status test first, then the
        // authority check only when the status matched.
        boolean needed = false;
        // 权限逻辑
        if (isNormalOrder()) {// 普通订单
            needed = orderInfo.getOrderStatus() == 11;// 待审批
        } else {// 退货单
            needed = orderInfo.getOrderStatus() == 21;// 待退货审批
        }

        if (needed) {
            AuthorityManager authorityManager = AuthorityManager.getInstance();
            if (isNormalOrder()) {// 普通订单
                return authorityManager.hasAuthority("", "APPROVAL",
                        orderInfo.getDeptCode(), orderInfo.getEmployeeCode());
            } else {// 退货单
                return authorityManager.hasAuthority("", "REFUND_APPROVAL",
                        orderInfo.getDeptCode(), orderInfo.getEmployeeCode());
            }
        } else {
            return false;
        }
    }

    @Override
    public void showLoadingProgress() {
        // Posted to the UI thread so the presenter can call it from any thread.
        runOnUiThread(this::showProgress);
    }

    @Override
    public void hideProgress() {
        runOnUiThread(this::dismissProgress);
    }

    @Override
    public void showOrderItems(List<CollapseOrderData> entities) {
        runOnUiThread(() -> {
            // The label text follows the expanded flag that the last loadOrder call used.
            if (expanded) {
                expland_fold.setText(StringResources.getString(R.string.zhankai));
            } else {
                expland_fold.setText(StringResources.getString(R.string.zhedie));
            }
            // clear plus addAll keeps the list instance the adapter holds, so notifyDataSetChanged
            // sees the new rows.
            orderEntities.clear();
            orderEntities.addAll(entities);
            // The footer is added after data first arrives; the payAgainShown flag stops repeats.
            addPayAgainButton();
            adapter.notifyDataSetChanged();//更新数据
            recyclerView.postInvalidate();
        });
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String toast = msg;
                // A null message falls back to a fixed string resource, so the toast is never
                // empty text.
                if (toast == null) {
                    toast = StringResources.getString(R.string.wufahuoqushuju);
                }
                Toast.makeText(OrderCommodityListActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showErrorDialog(String msg) {
    }

    @Override
    public void setPromotionInfoVisible(boolean visible) {
    }

    @Override
    public void setEditable(boolean editable) {
        // GONE hides the modify entry in the top bar completely.
        topRightText.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveSuccess() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled; a null intent is ignored.
        if (requestCode == 2) {
            if (data != null) {
                final String comment = data.getStringExtra("comment");
                String id = data.getStringExtra("");
                //更新缓存
                OrderCache.getInstance().saveComment(id, comment);
                for (CollapseOrderData collapseOrderData : orderEntities) {
                    List<ModifyOrderEntityFromNet.Commodity> commoditys = collapseOrderData.getCommodityList();
                    if (!CollectionUtils.isEmpty(commoditys)) {
                        for (ModifyOrderEntityFromNet.Commodity c : commoditys) {
                            // Model ids are compared as strings, so modelId 42 matches id "42".
                            // The break only leaves the inner loop, so matching rows in other
                            // groups are updated too.
                            if ((c.getModelId() + "").equals(id)) {
                                if (c != null) {
                                    c.setComment(comment);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(OrderEventType event) {
        // The presenter's network order is cleared first, then the list is reloaded with the
        // current expand state; other event values are ignored.
        if (event == OrderEventType.ORDER_DETAIL_REFRESH) {
            presenter.clearNetOrder();
            presenter.loadOrder(expanded);
        }
    }

    public void onEventMainThread(EventBusObject event) {
        if (event != null) {
            switch (event.getType()) {
                // Event type 1032 closes this screen; null events and other types do nothing.
                case 1032:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    // region orderSettings

    @Override
    public boolean isNormalOrder() {
        return !isRefund;
    }

    @Override
    public String getCustomerCode() {
        // A null order gives an empty customer code instead of throwing.
        return orderInfo == null ? "" : orderInfo.getCustomerCode();
    }

    @Override
    public boolean isPriceHidden() {
        return true;
    }

    @Override
    public boolean isSpecialOrder() {
        // Only specialType 1 counts as special; confirmExit uses this to choose its warning text.
        return orderInfo.getSpecialType() == 1;
    }

    @Override
    public int getPricePrecision() {
        return priceDecimal;
    }

    @Override
    public int getAmountPrecision() {
        return amountDecimal;
    }

    @Override
    public String getWeightUnit() {
        return weightUnit;
    }

    @Override
    public boolean isApprovalEnabled() {
        return canApprove;
    }

    @Override
    public boolean isAutoPromotionOff() {
        return needsApproval;
    }

    @Override
    public boolean hasCartPromotion() {
        // Groups are scanned in order, and the first group whose sum info has a non-null promotion
        // tip decides the result: true only if its reach text is non-empty. If no group has such a
        // tip, the result is false.
        for (CollapseOrderData entity : orderEntities) {
            OrderSumInfo orderSumInfo = entity.getOrderSumInfo();
            if (orderSumInfo != null) {
                PromotionTip promotionTip = orderSumInfo.getCartItemPromotionVO();
                if (promotionTip != null) {
                    return !TextUtils.isEmpty(promotionTip.getReachText());
                }
            }
        }
        return false;
    }

    @Override
    public boolean isEditable() {
        // Decided by the ORDER_PRICE_CHECK authority alone, separately from the setEditable
        // callback.
        return AuthorityManager.getInstance().hasAuthority("", "ORDER_PRICE_CHECK");
    }

    @Override
    public boolean hasModifications() {
        return presenter.isFreeOrderMode();
    }

    @Override
    public int getInvoiceType() {
        // With no invoice info the type is 0; otherwise the invoice type goes through
        // Integer.valueOf.
        return orderInfo.getInvoiceInfo() != null ? Integer.valueOf(orderInfo.getInvoiceInfo()
                .getInvoiceType()) : 0;
    }

    @Override
    public CodeVersion getOrderData() {
        return presenter.getCodeVersion();
    }

    @Override
    public List<CollapseOrderData> getOrderItems() {
        // Returns the live list, so callers see later refills.
        return orderEntities;
    }

    // endregion

    public void refreshExpandState() {
        // Uses the presenter's reloadList rather than loadOrder, passing the current expand state.
        presenter.reloadList(expanded);
    }

    @Override
    public void onBackPressed() {
        // Back presses take the same exit path as the top-left button.
        confirmExit();
    }

    private void confirmExit() {
        // The direct path caches the current rows and finishes. Otherwise a dialog opens: cancel
        // keeps the screen open, and confirm clears the cache and finishes.
        if (canExitDirectly()) {
            OrderCache.getInstance().cacheEntities(orderEntities);
            OrderCache.getInstance().cacheEntities(orderEntities);
            finish();
        } else {
            String tips;
            // Special orders get their own warning text; every other order gets the refund-order
            // text.
            if (this.isSpecialOrder()) {
                tips = StringResources.getString(R.string.ordercommodity_tips_specialorder);
            } else {
                tips = StringResources.getString(R.string.ordercommodity_tips_refundorder);
            }
            new CommonDialog(this)
                    .setMessage(tips)
                    .setCancelText(R.string.quxiao)
                    .setCancelTextColor(StringResources.getColor(com.talnodex.api.R.color.common_content))
                    .setConfirmText(R.string.fangqi)
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderCache.getInstance().clear();
                            OrderCommodityListActivity.this.finish();
                        }
                    })
                    .show();
        }
    }


    private boolean canExitDirectly() {
        // 无需审批时可直接退出，否则交给 presenter 校验
        if (!checkNeedsApproval()) {
            return true;
        }

        return presenter.isAmountValid(orderEntities);
    }

    @Override
    public void showOrderInfo(OrderDetail order) {
        // Each of the two options sends the order id to updateOrderStatus, one with mode 1 and the
        // other with mode 2; taps on other views do nothing.
        DialogShower.showBottomSheet(getSupportFragmentManager(), true, R.layout.dlg_customer_order_pay_again_chose_cart_type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dlg_tv_tihuan) {
                    presenter.updateOrderStatus(order.getOrderId(), 1);

                } else if (v.getId() == R.id.dlg_tv_zhuijia) {

                    presenter.updateOrderStatus(order.getOrderId(), 2);

                }
            }
        }, new int[]{});
    }

    @Override
    public void onDataRefreshed() {
        // Opens the purchase cart for this order's customer with request code 4.
        CartPurchaseActivity.startForResult(
                this,
                4,
                new CartType(orderInfo.getCustomerCode(), true, true));
    }
}
