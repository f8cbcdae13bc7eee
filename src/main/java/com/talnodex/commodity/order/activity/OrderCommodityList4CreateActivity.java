/*
 * Shows and edits the commodity cart for an order being created, with the cart logic in
 * OrderCartPresenter. start packs the customer, buy mode, invoice type, special-order flag and two
 * amounts into the intent and starts the screen for a result; initData reads them back, configures
 * the presenter and reads price and amount precision and the weight unit from ConfigCache.
 * initLayout builds the list, and initView asks the presenter for a folded refresh. New rows
 * arrive through showCartItems on the UI thread. Back, the top-left text and onStop all save the
 * cart. The many getters answer questions through CommodityCreateView and CommodityCartView.
 */
package com.talnodex.commodity.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talnodex.promotion.PromotionTip;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.adapter.OrderCommodity4CreateAdapter;
import com.talnodex.commodity.order.view.CommodityCreateView;
import com.talnodex.commodity.order.view.CommodityCartView;
import com.talnodex.commodity.order.presenter.OrderCartPresenter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CustomizeDiscount;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCommodityList4CreateActivity extends BaseActivity implements CommodityCreateView, CommodityCartView {

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.expland_fold)
    TextView expland_fold;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private OrderCommodity4CreateAdapter adapter;
    /**
     * The adapter gets this same list object; showCartItems refills it in place, so the adapter
     * sees each update.
     */
    private List<CommodityOrderInfo2> cartItems = new ArrayList<>();
    private OrderCartPresenter presenter;
    /**
     * Toggled by the expand/fold button and passed to presenter.refreshView.
     */
    private boolean expanded;
    private String customerCode;
    private int pricePrecision;
    private int amountPrecision;
    private String weightUnit;
    private boolean isBuy;
    private int invoiceType;
    private boolean isSpecialOrder;
    private double specialPay;
    private double returnMoney;

    /**
     * The extra keys must match those read in initData, including the lower-case "returnmoney".
     * Callers get the result in onActivityResult under requestCode.
     */
    public static void start(Activity activity, String customerCode, String consigneeid, int invoiceType, boolean isSpecialOrder, double specialPay, double returnMoney, boolean isBuy, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderCommodityList4CreateActivity.class);
        intent.putExtra("CustomerCode", customerCode);
        intent.putExtra("ISBUY", isBuy);
        intent.putExtra("consigneeid", consigneeid);
        intent.putExtra("invoiceType", invoiceType);
        intent.putExtra("isSpecialOrder", isSpecialOrder);
        intent.putExtra("specialPay", specialPay);
        intent.putExtra("returnmoney", returnMoney);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Forwards the caller's specialPay, passes 0 as returnMoney and always sets buy mode to true.
     */
    public static void startWithReturnMoney(Activity activity, String customerCode, String consigneeId, int invoiceType, boolean isSpecialOrder, double specialPay, int requestCode){
        start(activity,customerCode,consigneeId,invoiceType,isSpecialOrder,specialPay,0,true,requestCode);
    }

    /**
     * Forwards returnMoney and isBuy; the consignee is empty, the invoice type is 0, the order is
     * not special and specialPay is 0.
     */
    public static void startWithSpecialPay(Activity activity,String customerCode,double returnMoney,boolean isBuy,int requestCode){
        start(activity,customerCode,"",0,false,0,returnMoney,isBuy,requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        customerCode = intent.getStringExtra("CustomerCode");
        // The -1 defaults apply only when a launcher skipped start; start always writes these
        // extras.
        invoiceType = intent.getIntExtra("invoiceType", -1);
        isBuy = intent.getBooleanExtra("ISBUY", true);
        isSpecialOrder = intent.getBooleanExtra("isSpecialOrder", false);
        specialPay = intent.getDoubleExtra("specialPay", -1);
        returnMoney = intent.getDoubleExtra("returnmoney", -1);
        // The presenter is created and configured here, and initView and all presenter-backed
        // getters rely on it being set.
        presenter = new OrderCartPresenter(this, customerCode, isBuy);
        presenter.setSpecialOrder(isSpecialOrder);
        presenter.setSpecialPay(specialPay);
        presenter.setApprovedRefundAccount(returnMoney);
        presenter.setSourceType(invoiceType);
        pricePrecision = ConfigCache.loadCommodityConfig().getCommodityPriceDecimal();
        amountPrecision = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        weightUnit = ConfigCache.loadCommodityConfig().getWeightUnit();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_order_commodity_list_create);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ButterKnife.bind(this);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 recycled holders of view type 0; the pool is handed to the adapter.
        recycledViewPool.setMaxRecycledViews(0, 20);
        adapter = new OrderCommodity4CreateAdapter(this, cartItems,recycledViewPool);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.recyclerview_item_divider);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Stops rows' child views from taking focus, which goes with the always-hidden soft
        // keyboard set above.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        super.initView();
        // false makes the first refresh show the folded view, matching the initial value of
        // expanded.
        presenter.refreshView(false);
    }

    @OnClick({R.id.top_left_text, R.id.expland_fold})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_text: {
                finishWithResult();
                break;
            }
            case R.id.expland_fold: {
                // No break follows this case, so control falls into default, which only breaks.
                expanded = !expanded;
                presenter.refreshView(expanded);
            }
            default:
                break;
        }
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK with the "cartType" extra;
     * onStop will also call saveCart.
     */
    private void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra("cartType", "cartType");
        setResult(Activity.RESULT_OK, intent);
        presenter.saveCart();
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void showLoading() {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so these
        // callbacks may come from any thread.
        runOnUiThread(()->{
            showProgress();
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(()->{
            dismissProgress();
        });
    }

    @Override
    public void showCartItems(List<CommodityOrderInfo2> items) {
        runOnUiThread(()->{
            // The label uses the zhankai string when expanded and zhedie otherwise.
            expland_fold.setText(expanded ? StringResources.getString(R.string.zhankai) : StringResources.getString(R.string.zhedie));
            // Clearing and refilling the shared list is what updates the adapter's data; the new
            // list object itself is not kept.
            cartItems.clear();
            cartItems.addAll(items);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void showError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null message falls back to the wufahuoqushuju string.
                String toastStr = message == null ? StringResources.getString(R.string.wufahuoqushuju) : message;
                Toast.makeText(OrderCommodityList4CreateActivity.this, toastStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request-code-2 result carries "comment" and "id". Only rows of view type 1 are
        // searched, and modelId 0 is skipped. The id is compared as text, so modelId 42 matches id
        // "42". The break ends only the inner loop, so a matching item in a later row is updated
        // as well.
        if(requestCode == 2 && data != null){
            String comment = data.getStringExtra("comment");
            String modelId = data.getStringExtra("id");
            for (CommodityOrderInfo2 item : cartItems){
                if(item.getViewType() == 1){
                    List<CartItem> cartItemList = item.getCartItemList();
                    if(!CollectionUtils.isEmpty(cartItemList)){
                        for (CartItem cartItem : cartItemList){
                            if(cartItem.getModelId() != 0){
                                if((cartItem.getModelId() + "").equals(modelId)){
                                    if(cartItem != null){
                                        cartItem.setComment(comment);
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
    }

    @Override
    public boolean isBuyMode() {
        return isBuy;
    }

    @Override
    public String getCustomerCode() {
        return customerCode;
    }

    @Override
    public boolean isAllowModify() {
        return true;
    }

    @Override
    public boolean isSpecialOrder() {
        return isSpecialOrder;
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
    public String getWeightUnit3() {
        return weightUnit;
    }

    @Override
    public boolean isPriceVisible() {
        return true;
    }

    @Override
    public boolean isPriceLocked() {
        return false;
    }

    /**
     * The first row with a non-null promotion decides the result: true only if its reach text is
     * non-empty. Later rows are not checked, and rows without sum info are skipped.
     */
    @Override
    public boolean hasPromotion() {
        for(CommodityOrderInfo2 orderInfo2 : cartItems){
            OrderSumInfo orderSumInfo = orderInfo2.getOrderSumInfo();
            if(orderSumInfo == null) {
                continue;
            }
            PromotionTip promotionVO = orderSumInfo.getCartItemPromotionVO();
            if(promotionVO != null ){
                return !TextUtils.isEmpty(promotionVO.getReachText());
            }
        }
        return false;
    }

    @Override
    public boolean isCartEditable() {
        return true;
    }

    @Override
    public boolean isExpandEnabled() {
        // Expansion is allowed only when the presenter reports a free order.
        return presenter.isFreeOrder();
    }

    @Override
    public int getInvoiceType() {
        return invoiceType;
    }

    @Override
    public CodeVersion getOrderDataSource() {
        return presenter.getCodeVersion();
    }

    @Override
    public List<CommodityOrderInfo2> getCartItems() {
        // Returns the live list shared with the adapter, not a copy.
        return cartItems;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving here covers leaving the screen without back or the top-left text, such as
        // switching apps.
        presenter.saveCart();
    }

    @Override
    public CustomizeDiscount getCartCalculate() {
        return presenter.getCustomizeDiscount();
    }
}
