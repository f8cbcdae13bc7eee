/*
 * Lets the user edit one cart item's quantity and, for non-gift items, also its unit price and
 * total amount. The item, the cart type and the gift flag travel through the fragment arguments
 * set in newInstance and are read back in onCreate. onViewCreated then hands the views, plus the
 * calculator for that cart type, to CartItemViewBinder. The host calls stopLoadMore to validate
 * the quantity and showContent to turn the edited fields into update parameters. Both methods read
 * the bound views, so they work only while the view exists.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.page.cart.common.CartItemViewBinder;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartUpdateParams;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.searchbar.WatchableEditText;

import java.math.BigDecimal;

/**
 * 购物车修改商品的Fragment
 */

public class ModifyCommodityFragment extends BaseFragment {


    @BindView(R.id.tv_commodity_name)
    TextView tvCommodityName;
    @BindView(R.id.tv_avalable_num)
    TextView tvAvalableNum;
    @BindView(R.id.num_et)
    WatchableEditText numEt;
    @BindView(R.id.rv_unit)
    RecyclerView rvUnit;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.tv_system_price)
    TextView tvSystemPrice;
    @BindView(R.id.tv_use_system_price)
    TextView tvUseSystemPrice;
    @BindView(R.id.number_presents)
    NumberPicker numberPresents;
    @BindView(R.id.unit_price_et)
    WatchableEditText unitPriceEt;
    @BindView(R.id.total_money_et)
    WatchableEditText totalMoneyEt;
    @BindView(R.id.ll_discount)
    LinearLayout llDiscount;


    /**
     * Set from the arguments in onCreate, so the fragment must be created through newInstance;
     * setupViews reads cartItem without a null check.
     */
    private CartItem cartItem;
    private boolean isGift;
    private CartType cartType;

    public static ModifyCommodityFragment newInstance(CartItem cartItem, CartType cartType, boolean isGift) {
        ModifyCommodityFragment modifyCommodityFragment = new ModifyCommodityFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreate.
        bundle.putSerializable("cartitem", cartItem);
        bundle.putBoolean("isgift", isGift);

        bundle.putSerializable("cart_type", cartType);
        modifyCommodityFragment.setArguments(bundle);
        return modifyCommodityFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cartItem = (CartItem) getArguments().getSerializable("cartitem");
            isGift = getArguments().getBoolean("isgift");
            cartType = (CartType) getArguments().getSerializable("cart_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_commodity, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Gifts are edited by quantity only (see showContent), so the discount section is hidden
        // for them.
        if (isGift) {
            llDiscount.setVisibility(View.GONE);
        } else {
            llDiscount.setVisibility(View.VISIBLE);
        }
        tvCommodityName.setText(cartItem.getCommodityName());
        // The calculator comes from CartCalculator.getInstance for the cart type in the arguments,
        // and the unit list is laid out as a two-column grid.
        CartItemViewBinder.bindCartItemView(getActivity(),
                cartItem,
                null,
                numberPresents,
                numEt,
                null,
                unitPriceEt,
                totalMoneyEt,
                tvSystemPrice,
                tvUseSystemPrice,
                tvCommodityName,
                tvAvalableNum,
                tvDescribe,
                rvUnit,
                new GridLayoutManager(getActivity(), 2),
                CartCalculator.getInstance(cartType), isGift);
    }

    /**
     * Builds the update from the current field text, and exactly one of the two parameters is
     * non-null. A gift yields giftParam with quantity and unit; any other item yields normalParam,
     * which also carries the unit price and subtotal. For example, quantity "3", price "2.5" and
     * total "7.5" give normalParam(3, unit) with unitPrice 2.5 and subTotal 7.5.
     */
    public CartUpdateParams showContent() {
        CartItemUpdateParam giftParam = null;
        CartItemUpdateParam normalParam = null;
        String amount;
        // An empty field counts as zero. Text that is not a valid decimal makes new BigDecimal
        // throw NumberFormatException.
        if (TextUtils.isEmpty(numEt.getEditableText().toString())) {
            amount = "0";
        } else {
            amount = numEt.getEditableText().toString();
        }
        if (isGift) {
            giftParam = new CartItemUpdateParam(cartItem.getModelId(), new BigDecimal(amount), cartItem.getUnitId());
        } else {
            normalParam = new CartItemUpdateParam(cartItem.getModelId(), new BigDecimal(amount), cartItem.getUnitId());
            // A blank price field, and likewise a blank total field, also defaults to "0".
            String unitPriceStr = TextUtils.isEmpty(unitPriceEt.getEditableText().toString()) ? "0" : unitPriceEt.getEditableText().toString();
            normalParam.unitPrice = new BigDecimal(unitPriceStr);
            String totalMoneyeam = TextUtils.isEmpty(totalMoneyEt.getEditableText().toString()) ? "0" : totalMoneyEt.getEditableText().toString();
            normalParam.subTotal = new BigDecimal(totalMoneyeam);
        }
        return new CartUpdateParams(normalParam, giftParam);
    }

    /**
     * Returns true when the entered quantity may be accepted. Otherwise it shows a toast and
     * returns false. The checks run in this order: stock shortage, below the minimum order, above
     * the maximum order. Only the first failing check is reported. Each check uses the
     * amount-decimal setting from the commodity config and the item's current unit from
     * CartItemViewBinder.findCurrentUnit.
     */
    public boolean stopLoadMore() {
        boolean stopLoadMore = true;
        String amount;
        // An empty quantity is checked as zero, so it still goes through all three checks.
        if (TextUtils.isEmpty(numEt.getEditableText().toString())) {
            amount = "0";
        } else {
            amount = numEt.getEditableText().toString();
        }
        if (CartItemViewBinder.isStockShortage(cartItem,new BigDecimal(amount),ConfigCache.loadCommodityConfig().getCommodityAmountDecimal(),CartCalculator.getInstance(cartType),
                new BigDecimal(0),cartItem.getModelAvailableInventoryQuantity(),CartItemViewBinder.findCurrentUnit(cartItem))){
            ToastUtils.show(getActivity(), StringResources.getString(R.string.jinzhichaokucundinghuo));
            stopLoadMore = false;
        }else if (CartItemViewBinder.isBelowMinOrder(new BigDecimal(amount),ConfigCache.loadCommodityConfig().getCommodityAmountDecimal(),cartItem.getMinOrderQuantity(),CartItemViewBinder.findCurrentUnit(cartItem))){
            ToastUtils.show(getActivity(), StringResources.getString(R.string.shangpinshuliangdiyuqidingliang));
            stopLoadMore =false;
        }else if (CartItemViewBinder.isAboveMaxOrder(new BigDecimal(amount),ConfigCache.loadCommodityConfig().getCommodityAmountDecimal(),cartItem.getMaxOrderQuantity(),
                CartItemViewBinder.findCurrentUnit(cartItem))){
            ToastUtils.show(getActivity(),StringResources.getString(R.string.shangpinshulianggaoyuxiangouliang));
            stopLoadMore = false;
        }
        return stopLoadMore;
    }
}
