/*
 * Edits a commodity line and its attached gift together on one screen, turning the entered values
 * into the update parameters the host activity submits. onCreate restores both items and the cart
 * type from the arguments. setupViews hands the commodity half to CartItemViewBinder and wires the
 * gift quantity field and gift unit list here. Picking a gift unit writes its id straight into
 * giftItem, so later validation and parameter building see the chosen unit. The host calls
 * stopLoadMore to validate and, only when it returns true, showContent to collect the values.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.adapter.ModifyOrderUnitAdapter;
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
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;
import com.talnodex.widget.inputfilter.MaxValueInputFilter;
import com.talnodex.widget.searchbar.WatchableEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ModifyCommodityAndGiftFragment extends BaseFragment {
    /**
     * Both items are expected to be set: setupViews, showContent and stopLoadMore dereference them
     * without null checks.
     */
    private CartItem cartItem;
    private CartItem giftItem;
    private CartType cartType;

    @BindView(R.id.tv_commodity_name)
    TextView tvCommodityName;
    @BindView(R.id.tv_avalable_num)
    TextView tvAvalableNum;
    @BindView(R.id.num_et)
    WatchableEditText numEt;
    @BindView(R.id.rv_unit)
    RecyclerView rvUnit;
    @BindView(R.id.num_gift_et)
    WatchableEditText numGiftEt;
    @BindView(R.id.rv_gift_unit)
    RecyclerView rvGiftUnit;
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

    /**
     * The items and cart type travel as Serializable values in the arguments Bundle; the keys must
     * match those onCreate reads.
     */
    public static ModifyCommodityAndGiftFragment newInstance(CartItem cartItem, CartItem giftItem, CartType cartType) {
        ModifyCommodityAndGiftFragment fragment = new ModifyCommodityAndGiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("cartitem", cartItem);
        args.putSerializable("giftitem", giftItem);
        args.putSerializable("cart_type", cartType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null.
        if (getArguments() != null) {
            cartItem = (CartItem) getArguments().getSerializable("cartitem");
            giftItem = (CartItem) getArguments().getSerializable("giftitem");
            cartType = (CartType) getArguments().getSerializable("cart_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_modify_commodityandgift, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Hands the commodity views, the commodity unit list and the calculator for this cart type
        // to CartItemViewBinder; only the gift half is wired in this method.
        CartItemViewBinder.bindCartItemView(getActivity(), cartItem, giftItem,
                numberPresents, numEt, numGiftEt, unitPriceEt, totalMoneyEt,
                tvSystemPrice, tvUseSystemPrice, tvCommodityName, tvAvalableNum, tvDescribe,
                rvUnit, new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false),
                CartCalculator.getInstance(cartType), false);

        // Allowed decimal places for quantities, read once from the commodity config and shared by
        // the gift input filter and the quantity refreshes.
        final int amountDecimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        numGiftEt.addOnTextChangedListener(new WatchableEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable s, boolean deleteMode) {
                String str = s.toString();
                // An empty field skips the refresh, since there is no quantity to compare yet.
                if (!TextUtils.isEmpty(str)) {
                    CartItemViewBinder.updateQuantityColor(giftItem, cartItem, numGiftEt, numEt,
                            tvAvalableNum, amountDecimal, CartCalculator.getInstance(cartType), false);
                }
            }
        });

        // Typed gift quantities are held to amountDecimal fractional digits and to the 100000000
        // ceiling enforced by MaxValueInputFilter.
        numGiftEt.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(amountDecimal), new MaxValueInputFilter(new BigDecimal(100000000)) });
        numGiftEt.setText(NumberUtils.format(giftItem.getNum(), true));
        rvGiftUnit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        final List<CommodityUnit> units = new ArrayList<>();
        // Units that do not permit ordering are left out, so adapter positions index this filtered
        // list, not giftItem.getUnitList().
        for (CommodityUnit commodityUnit : giftItem.getUnitList()) {
            //过滤掉不允许下单的单位
            if (commodityUnit.isPermitOrder()) {
                // A fresh copy is built, so toggling checked in the list never touches the unit
                // objects held by giftItem; only the gift's current unit starts checked.
                CommodityUnit temp = new CommodityUnit();
                if (commodityUnit.getUnitId() == giftItem.getUnitId()) {
                    temp.setChecked(true);
                } else {
                    temp.setChecked(false);
                }
                temp.setUnitName(commodityUnit.getUnitName());
                temp.setExchangeRate(commodityUnit.getExchangeRate());
                temp.setUnitId(commodityUnit.getUnitId());
                units.add(temp);
            }
        }
        final ModifyOrderUnitAdapter adapter = new ModifyOrderUnitAdapter(getActivity(), units, giftItem.getMinUnitName());
        adapter.setOnItemClickListener(new ModifyOrderUnitAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Everything is unchecked first, so a valid click leaves exactly one unit checked;
                // a position past the filtered list leaves none checked and giftItem unchanged.
                for (CommodityUnit unit : units) {
                    unit.setChecked(false);
                }
                if (position < units.size()) {
                    CommodityUnit temp = units.get(position);
                    temp.setChecked(true);
                    // Writing the id into giftItem is what makes stopLoadMore convert with this
                    // unit's rate and showContent send this unit.
                    giftItem.setUnitId(temp.getUnitId());
                    CartItemViewBinder.updateQuantityColor(cartItem, giftItem, numEt, numGiftEt,
                            tvAvalableNum, amountDecimal, CartCalculator.getInstance(cartType), false);
                    CartItemViewBinder.updateStockHint(cartItem, giftItem, numEt, numGiftEt,
                            tvAvalableNum, amountDecimal, false);
                }
                // Redraws the whole list, since both the previously checked row and the new one
                // change.
                adapter.notifyDataSetChanged();
            }
        });
        rvGiftUnit.setAdapter(adapter);

    }

    /**
     * Reads the four fields, treating an empty one as 0. It builds a commodity parameter carrying
     * quantity, unit, unit price and subtotal, and a gift parameter carrying only quantity and
     * unit. For example, an empty price field with quantity 5 gives num 5 and unitPrice 0.
     */
    public CartUpdateParams showContent() {
        String num = TextUtils.isEmpty(numEt.getEditableText().toString()) ? "0" : numEt.getEditableText().toString();
        String giftNum = TextUtils.isEmpty(numGiftEt.getEditableText().toString()) ? "0" : numGiftEt.getEditableText().toString();
        String unitprice = TextUtils.isEmpty(unitPriceEt.getEditableText().toString()) ? "0" : unitPriceEt.getEditableText().toString();
        String subtotal = TextUtils.isEmpty(totalMoneyEt.getEditableText().toString()) ? "0" : totalMoneyEt.getEditableText().toString();
        CartItemUpdateParam goodsParam = new CartItemUpdateParam(giftItem.getModelId(), new BigDecimal(giftNum), giftItem.getUnitId());
        CartItemUpdateParam selectParam = new CartItemUpdateParam(cartItem.getModelId(), new BigDecimal(num), cartItem.getUnitId());
        selectParam.unitPrice = new BigDecimal(unitprice);
        selectParam.subTotal = new BigDecimal(subtotal);
        CartUpdateParams updateParams = new CartUpdateParams(selectParam, goodsParam);
        return updateParams;
    }

    /**
     * Returns true only when the entered quantities pass three checks in order: stock, minimum
     * order, then maximum order. The first failure shows its message and returns false, so the
     * later checks do not run.
     */
    public boolean stopLoadMore() {
        CommodityUnit currentUnit = null;
        for (CommodityUnit unit : giftItem.getUnitList()) {
            if (unit.getUnitId() == giftItem.getUnitId()) {
                currentUnit = unit;
                break;
            }
        }
        // rate turns the gift quantity into the amount used in the stock check: a gift of 3 in a
        // unit whose exchange rate is 12 counts as 36. If the gift's unit id matches none of its
        // units, rate stays 1.
        BigDecimal rate = new BigDecimal(1);
        if (currentUnit != null) {
            rate = rate.multiply(currentUnit.getExchangeRate());
        }
        int decimal = ConfigCache.loadCommodityConfig().getCommodityAmountDecimal();
        // An empty commodity or gift field counts as 0 in every check below.
        boolean isInputQuantityNull = TextUtils.isEmpty(numEt.getEditableText().toString());
        String num = isInputQuantityNull ? "0" : numEt.getEditableText().toString();
        String giftNum = TextUtils.isEmpty(numGiftEt.getEditableText().toString()) ? "0" : numGiftEt.getEditableText().toString();

        // Both the commodity quantity and the converted gift quantity go to the stock check
        // against the model's available inventory. The minimum and maximum checks below look at
        // the commodity quantity alone.
        if (CartItemViewBinder.isStockShortage(cartItem, new BigDecimal(num), decimal, CartCalculator.getInstance(cartType),
                new BigDecimal(giftNum).multiply(rate), cartItem.getModelAvailableInventoryQuantity(),
                CartItemViewBinder.findCurrentUnit(cartItem))) {
            ToastUtils.show(getActivity(), StringResources.getString(R.string.jinzhichaokucundinghuo));
            return false;
        } else if (CartItemViewBinder.isBelowMinOrder(new BigDecimal(num), decimal,
                cartItem.getMinOrderQuantity(),
                CartItemViewBinder.findCurrentUnit(cartItem))) {
            ToastUtils.show(getActivity(), StringResources.getString(R.string.shangpinshuliangdiyuqidingliang));
            return false;
        } else if (CartItemViewBinder.isAboveMaxOrder(new BigDecimal(num), decimal,
                cartItem.getMaxOrderQuantity(),
                CartItemViewBinder.findCurrentUnit(cartItem))) {
            ToastUtils.show(getActivity(), StringResources.getString(R.string.shangpinshulianggaoyuxiangouliang));
            return false;
        }
        return true;
    }
}
