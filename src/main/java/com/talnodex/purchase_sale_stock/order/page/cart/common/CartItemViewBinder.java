/*
 * Binds one cart line's editors to a CartItem and keeps them consistent with one another:
 * quantity, optional gift quantity, unit price, line amount and a discount-rate picker.
 * bindCartItemView fills the views once and registers listeners, and each listener recomputes the
 * dependent fields through updatePriceTexts, setAmountTexts or updateQuantityColor. Quantities are
 * compared in base units, with stock and the minimum and maximum order quantities divided or
 * multiplied by the selected unit's exchange rate. updateQuantityColor runs the stock, minimum and
 * maximum checks, colours the quantity fields and then refreshes the stock hint. Gift lines get
 * quantity and unit editing but no discount, base-price or reset handling.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.adapter.ModifyOrderUnitAdapter;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.NumberPicker;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;
import com.talnodex.widget.inputfilter.MaxValueInputFilter;
import com.talnodex.widget.searchbar.WatchableEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; every method reads its settings from ConfigCache or the passed CartCalculator at
 * call time, so a settings change shows up on the next recalculation.
 */
public class CartItemViewBinder {

    /**
     * Shared state is the item, whose unit id the unit chooser rewrites, plus the views and the
     * decimal settings captured by the anonymous listeners. The listeners that rewrite other
     * fields act only when hasFocus is false, so typing in one field does not rewrite the others
     * mid-edit. The quantity-to-amount listener is registered for gift lines too and reads etPrice
     * and etAmount.
     */
    public static void bindCartItemView(Activity activity, final CartItem item, final CartItem giftItem, NumberPicker pickerDiscountRate, final WatchableEditText etQuantity, final WatchableEditText etGiftQuantity, final WatchableEditText etPrice, final WatchableEditText etAmount, TextView tvBasePrice, TextView tvResetDiscount, TextView tvCommodityName, TextView tvStockHint, TextView tvCommodityMsg, RecyclerView rcUnit, final RecyclerView.LayoutManager layoutManager, final CartCalculator cartCalculator, final boolean isGift) {

        // The price text uses the configured price scale and amountDecimal is used as the scale
        // for quantities, while line amounts are formatted with 2 decimals everywhere in this
        // class.
        final int priceDecimal = ConfigCache.getCommoditySettings().getCommodityPriceDecimal();
        final int amountDecimal = ConfigCache.getCommoditySettings().getCommodityAmountDecimal();

        //设置单位和商品名称和限购提示
        updateOrderLimitText(item, giftItem, tvCommodityName, tvStockHint, tvCommodityMsg, null, amountDecimal, isGift);
        //显示库存信息
        etQuantity.addOnTextChangedListener(new WatchableEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable editable, boolean hasFocus) {
                // Recolours the fields and refreshes the stock hint on every non-empty change,
                // focused or not, so limit breaches show while typing.
                if (!TextUtils.isEmpty(editable.toString())) {
                    updateQuantityColor(item, giftItem, etQuantity, etGiftQuantity, tvStockHint, amountDecimal, cartCalculator, isGift);
                }
            }
        });
        // The initial fill is followed by an explicit colour and hint update for the starting
        // value.
        etQuantity.setText(NumberUtils.formatQuantity(item.getNum(), false));
        updateQuantityColor(item, giftItem, etQuantity, etGiftQuantity, tvStockHint, amountDecimal, cartCalculator, isGift);

        //商品数量输入限制:输入最大数
        etQuantity.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(amountDecimal),
                new MaxValueInputFilter(new BigDecimal(100000000))

        });

        //商品数量文本改变
        etQuantity.addOnTextChangedListener(new WatchableEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(Editable editable, boolean hasFocus) {
                // Recalculates amount = quantity × price only once focus has left, e.g. quantity 3
                // and price 12.5 give 37.5; an empty price leaves the amount unchanged.
                if (!hasFocus) {
                    String editStr = etQuantity.getEditableText().toString();
                    double num = NumberUtils.parseDouble(editStr);
                    if (!TextUtils.isEmpty(etPrice.getEditableText().toString())) {
                        BigDecimal amount = new BigDecimal(num).multiply(new BigDecimal(etPrice.getEditableText().toString()));
                        etAmount.setText(NumberFormatter.format(amount, 0, 2, false, false));
                    }
                }
            }
        });

        // Price, amount, discount and reset editing are set up only for sale lines.
        if (!isGift) {
            pickerDiscountRate.setMinValue(new BigDecimal(0), false);
            pickerDiscountRate.setMaxValue(new BigDecimal(100000000));
            pickerDiscountRate.setMaxScale(2);
            pickerDiscountRate.setDialogTitle(StringResources.getString(R.string.xiugaizhekoulv));
            // Changing the rate recomputes the price from the current unit's original price, e.g.
            // original 20 at rate 85 gives 17.00 with priceDecimal 2, and then the amount from the
            // typed quantity.
            pickerDiscountRate.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(BigDecimal newValue, View fromWhich) {
                    updatePriceTexts(tvBasePrice, etPrice, etAmount, getMinOriginalPriceInUnit(item),
                            pickerDiscountRate.getValue(), etQuantity.getEditableText().toString(), priceDecimal,
                            false, null, null);
                }
            });

            // The initial rate is unit price / original price at 4 decimals, half up (mode 4),
            // times 100, e.g. 8 over 12 gives 0.6667 and so 66.67. A zero original price would
            // divide by zero, so in that case the picker keeps its value.
            if (item.getOriginalPrice().compareTo(new BigDecimal(0)) != 0) {
                pickerDiscountRate.setValue(item.getUnitPrice().divide(item.getOriginalPrice(), 4, 4).multiply(new BigDecimal(100)));
            }

            // Shows the current unit's base price, the stored unit price and amount = stored unit
            // price × stored quantity, not the typed one.
            setAmountTexts(tvBasePrice, etPrice, etAmount,
                    getMinOriginalPriceInUnit(item), priceDecimal,
                    item.getUnitPrice(), item.getUnitPrice().multiply(item.getNum()));
            // Reset sets the rate back to 100, so the price returns to the current unit's original
            // price.
            tvResetDiscount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerDiscountRate.setValue(new BigDecimal(100));
                    updatePriceTexts(tvBasePrice, etPrice, etAmount,
                            getMinOriginalPriceInUnit(item), pickerDiscountRate.getValue(),
                            etQuantity.getEditableText().toString(), priceDecimal, false, null, null);
                }
            });

            // Price input is limited to priceDecimal decimals and, like quantity and amount, to
            // the value 100000000.
            etPrice.setFilters(new InputFilter[]{
                    new DecimalDigitsInputFilter(priceDecimal),
                    new MaxValueInputFilter(new BigDecimal(100000000))
            });
            // Amount input allows 2 decimals, matching how amounts are formatted.
            etAmount.setFilters(new InputFilter[]{
                    new DecimalDigitsInputFilter(2),
                    new MaxValueInputFilter(new BigDecimal(100000000))
            });

            etPrice.addOnTextChangedListener(new WatchableEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged(Editable editable, boolean hasFocus) {
                    // After price editing ends, an empty price counts as 0. The amount is
                    // recalculated if a quantity is present, and the picker moves to price / unit
                    // original price × 100 when that original price is nonzero.
                    if (!hasFocus) {
                        String editStr = editable.toString();
                        if (TextUtils.isEmpty(editStr)) {
                            editStr = "0";
                        }
                        String quantityStr = etQuantity.getEditableText().toString();
                        if (!TextUtils.isEmpty(quantityStr)) {
                            BigDecimal amount = new BigDecimal(Double.valueOf(editStr)).multiply(new BigDecimal(quantityStr));
                            etAmount.setText(NumberFormatter.format(amount, 0, 2, false, false));
                        }
                        BigDecimal minOriginalPriceInUnit = getMinOriginalPriceInUnit(item);
                        if (minOriginalPriceInUnit.compareTo(new BigDecimal(0)) != 0) {
                            // Example: price 15 against an original 20 gives 0.7500 and so a rate
                            // of 75.00.
                            BigDecimal discountRate = new BigDecimal(editStr).divide(minOriginalPriceInUnit, 4, 4).multiply(new BigDecimal(100));
                            pickerDiscountRate.setValue(discountRate);
                        }
                    }
                }
            });

            etAmount.addOnTextChangedListener(new WatchableEditText.OnTextChangedListener() {
                @Override
                public void onTextChanged(Editable editable, boolean hasFocus) {
                    // Editing the amount works backwards: price = amount / quantity at
                    // priceDecimal, half up, and the rate then follows from that price.
                    if (!hasFocus) {
                        String amountStr = etAmount.getText().toString();
                        // Commas are stripped so a grouped value can be parsed.
                        amountStr = amountStr.replace(",", "");
                        if (TextUtils.isEmpty(amountStr)) {
                            amountStr = "0";
                        }
                        double quantity = NumberUtils.parseDouble(etQuantity.getEditableText().toString());
                        // A quantity of 0 derives nothing and avoids a division by zero.
                        // Otherwise, e.g. amount 100 over quantity 3 gives 33.33 at priceDecimal
                        // 2.
                        if (quantity != 0) {
                            BigDecimal price = new BigDecimal(Double.valueOf(amountStr)).divide(new BigDecimal(quantity), priceDecimal, 4);
                            etPrice.setText(NumberFormatter.format(price, 0, priceDecimal, false, false));
                            BigDecimal minOriginalPriceInUnit = getMinOriginalPriceInUnit(item);
                            if (minOriginalPriceInUnit.compareTo(new BigDecimal(0)) != 0) {
                                BigDecimal discountRate = price.divide(minOriginalPriceInUnit, 4, 4).multiply(new BigDecimal(100));
                                pickerDiscountRate.setValue(discountRate);
                            }
                        }
                    }
                }
            });

        }


        //设置单位模块
        rcUnit.setLayoutManager(layoutManager);
        // The chooser works on copies holding only name, id, exchange rate and checked flag, so
        // checking and unchecking rows leaves the item's own unit objects untouched.
        final List<CommodityUnit> list = new ArrayList<>();
        for (CommodityUnit model : item.getUnitList()) {
            if (model.isPermitOrder()) { // 只展示允许下单的单位
                CommodityUnit unit = new CommodityUnit();
                // The row whose id matches the item's current unit id starts checked.
                if (model.getUnitId() == item.getUnitId()) {
                    unit.setChecked(true);
                } else {
                    unit.setChecked(false);
                }
                unit.setUnitName(model.getUnitName());
                unit.setUnitId(model.getUnitId());
                unit.setExchangeRate((model.getExchangeRate()));
                list.add(unit);
            }
        }
        final ModifyOrderUnitAdapter adapter = new ModifyOrderUnitAdapter(activity, list, item.getMinUnitName());
        adapter.setOnItemClickListener(new ModifyOrderUnitAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Before switching, the rate of the previously checked row is kept (1 if no row is
                // checked) so the typed price can be rescaled to the new unit.
                BigDecimal exchangeRate = new BigDecimal("1");
                for (CommodityUnit unit : list) {
                    if (unit.isChecked()) {
                        exchangeRate = unit.getExchangeRate();
                    }
                    unit.setChecked(false);
                }
                // Rows are filtered, so a position in list need not point at the same unit in the
                // item's unit list. targetUnit is therefore looked up by unit id and falls back to
                // the same position only when no id matches.
                if (position < list.size() && position < item.getUnitList().size()) {
                    CommodityUnit modifyUnit = list.get(position);
                    modifyUnit.setChecked(true);
                    CommodityUnit targetUnit = item.getUnitList().get(position);
                    for (CommodityUnit commodityUnit : item.getUnitList()) {
                        if (commodityUnit.getUnitId() == modifyUnit.getUnitId()) {
                            targetUnit = commodityUnit;
                            break;
                        }
                    }
                    //设置itemModel 的 unit属性
                    item.setUnitId(modifyUnit.getUnitId());
                    // Runs after the item's unit id is updated, because the colour check and stock
                    // hint look the current unit up by that id.
                    updateQuantityColor(item, giftItem, etQuantity, etGiftQuantity, tvStockHint, amountDecimal, cartCalculator, isGift);
                    //设置单位和商品名称和限购提示
                    updateOrderLimitText(item, giftItem, tvCommodityName, tvStockHint, tvCommodityMsg, targetUnit, amountDecimal, isGift);
                    if (!isGift) {
                        // The base price becomes min original price × the new unit's rate, while
                        // the typed price is rescaled by new rate / old rate. A price of 3 for a
                        // unit of rate 1 becomes 36 after switching to a unit of rate 12, and the
                        // discount rate is kept.
                        BigDecimal originPrice = item.getMinOriginalPrice().multiply(targetUnit.getExchangeRate());
                        updatePriceTexts(tvBasePrice, etPrice, etAmount, originPrice, pickerDiscountRate.getValue(),
                                etQuantity.getEditableText().toString(), priceDecimal, true, modifyUnit.getExchangeRate(), exchangeRate);
                    }
                }
                // Redraws every row so the moved checkmark shows.
                adapter.notifyDataSetChanged();
            }
        });

        rcUnit.setAdapter(adapter);

    }

    /**
     * The limit is in base units and is converted into the given unit, rounding up (mode 0). For
     * example, minimum 25 at rate 12 with 0 decimals gives 2.08, which rounds to 3, so a quantity
     * of 2 is below it. The result is false when the setting is off or the limit is null, and a
     * zero rate leaves the limit unconverted. commodityUnit must be non-null once the setting is
     * on.
     */
    public static boolean isBelowMinOrder(BigDecimal quantity, int amountDecimal, BigDecimal item, CommodityUnit commodityUnit) {
        boolean result = false;
        if (!ConfigCache.getCommoditySettings().isEnableCommodityMinOrderAmount()) {
            return result;
        }
        BigDecimal minQuantity = item;
        if (minQuantity == null) {
            return result;
        }
        // 单位是大单位且商品最小下单量大于0, 须根据商品最小下单量和单位的换算率计算限购量
        if (commodityUnit.getExchangeRate().compareTo(new BigDecimal(0)) != 0 && minQuantity.compareTo(new BigDecimal(0)) > 0) {
            minQuantity = minQuantity.divide(commodityUnit.getExchangeRate(), amountDecimal, 0);
        }
        // A minimum of 0 is left unconverted and flags only a negative quantity.
        if (minQuantity.compareTo(quantity) > 0 && minQuantity.compareTo(new BigDecimal(0)) >= 0) {
            result = true;
        }
        return result;
    }

    /**
     * Uses the same conversion as isBelowMinOrder but rounds down, so the converted maximum stays
     * within the base-unit maximum. For example, maximum 25 at rate 12 with 0 decimals gives 2, so
     * a quantity of 3 is above it.
     */
    public static boolean isAboveMaxOrder(BigDecimal quantity, int amountDecimal, BigDecimal item, CommodityUnit commodityUnit) {
        boolean result = false;
        if (!ConfigCache.getCommoditySettings().isEnableCommodityMaxOrderAmount()) {
            return result;
        }
        BigDecimal maxQuantity = item;
        if (maxQuantity == null) {
            return result;
        }
        // 单位是大单位且商品最大下单量大于0, 须根据商品最大下单量和单位的换算率计算限购量
        if (commodityUnit.getExchangeRate().compareTo(new BigDecimal(0)) != 0 && maxQuantity.compareTo(new BigDecimal(0)) > 0) {
            maxQuantity = maxQuantity.divide(commodityUnit.getExchangeRate(), amountDecimal, BigDecimal.ROUND_DOWN);
        }
        // A maximum of exactly 0 is left unconverted, so any positive quantity counts as above it;
        // a negative maximum never flags.
        if (quantity.compareTo(maxQuantity) > 0 && maxQuantity.compareTo(new BigDecimal(0)) >= 0) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the first unit whose id equals the item's unit id, or null when none matches;
     * callers read its exchange rate without a null check.
     */
    public static CommodityUnit findCurrentUnit(CartItem item) {
        for (CommodityUnit commodityUnit : item.getUnitList()) {
            if (commodityUnit.getUnitId() == item.getUnitId()) {
                return commodityUnit;
            }
        }
        return null;
    }

    /**
     * All three checks are evaluated before any result is used, and any single failure blocks the
     * order. The stock and limits passed in may come from the gift item when the sale item's are
     * null.
     */
    private static boolean isOrderAllowed(CartItem item, BigDecimal quantity, int amountDecimal,
                                          CartCalculator cartCalculator, BigDecimal gift,
                                          BigDecimal stockQuantity, BigDecimal minQuantity, BigDecimal maxQuantity) {
        CommodityUnit commodityUnit = findCurrentUnit(item);
        boolean stockShortage = isStockShortage(item, quantity, amountDecimal, cartCalculator, gift, stockQuantity, commodityUnit);
        boolean belowMinQuantity = isBelowMinOrder(quantity, amountDecimal, minQuantity, commodityUnit);
        boolean aboveMaxQuantity = isAboveMaxOrder(quantity, amountDecimal, maxQuantity, commodityUnit);
        if (stockShortage) {
            return false;
        }
        if (belowMinQuantity) {
            return false;
        }
        if (aboveMaxQuantity) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the inventory rule in the calculator's settings is on and the stock
     * is below the sale quantity plus the gift quantity; the reassignment of preSaleNum stays
     * local to this call.
     */
    public static boolean isStockShortage(CartItem item, BigDecimal preSaleNum, int amountDecimal,
                                          CartCalculator cartCalculator, BigDecimal preGiftNum, BigDecimal stockQuantity, CommodityUnit commodityUnit) {
        if (cartCalculator.getSettings().isNotAllowOrderWhileStorageLEZero()) {
            BigDecimal modelAvailableInventoryNum = item.getModelAvailableInventoryQuantity();
            if (commodityUnit.getExchangeRate().compareTo(new BigDecimal(0)) != 0) {
                // Stock and gift quantity arrive in base units, so the sale quantity, which is in
                // the current unit, is converted to base units before comparing. For example,
                // stock 25, rate 12, a sale of 2 and a gift of 6 give 25 against 30, a shortage.
                // If the rate is zero, the item's own stock and the unconverted gift are compared
                // instead.
                modelAvailableInventoryNum = stockQuantity;
                preSaleNum = preSaleNum.multiply(commodityUnit.getExchangeRate());
            }
            // 可售库存小于销售数量与赠品数量之和时库存不足
            if (modelAvailableInventoryNum.compareTo(preSaleNum.add(preGiftNum)) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the text 'available stock: X unit, pending quantity: Y unit' with both figures in one
     * display unit. For example, stock 25, a sale of 2 at rate 12 and a gift of 6 at rate 1 show
     * 25 and 30 in the gift's unit, because rate 1 is smaller than 12. The item's unit id must
     * match one of its units, since that unit's rate is read.
     */
    public static void updateStockHint(CartItem item, CartItem giftItem, EditText etQuantity, EditText etGiftQuantity, TextView tvStockHint, int amountDecimal, boolean isGift) {
        // 找到当前item选中的单位
        CommodityUnit unit = null;
        for (CommodityUnit commodityUnit : item.getUnitList()) {
            if (commodityUnit.getUnitId() == item.getUnitId()) {
                unit = commodityUnit;
                break;
            }
        }
        //找到赠品选中的单位
        CommodityUnit giftUnit = null;
        //赠品单位的换算率小于当前销售品单位时，以赠品单位显示
        CommodityUnit largeUnit = unit;
        if (giftItem != null) {
            for (CommodityUnit commodityUnit : giftItem.getUnitList()) {
                if (commodityUnit.getUnitId() == giftItem.getUnitId()) {
                    giftUnit = commodityUnit;
                    if (giftUnit.getExchangeRate().compareTo(unit.getExchangeRate()) < 0) {
                        largeUnit = giftUnit;
                    }
                    break;
                }
            }
        }

        String unitName = largeUnit.getUnitName();

        StringBuilder sb = new StringBuilder();

        String availableStock = StringResources.getString(R.string.keyongkucun);
        sb.append(availableStock + ": ");
        // Stock is held in base units and is divided into the display unit, rounding down so that
        // partial display units are not counted.
        BigDecimal stockNum = item.getModelAvailableInventoryQuantity().divide(largeUnit.getExchangeRate(), amountDecimal, BigDecimal.ROUND_DOWN);
        sb.append(NumberUtils.formatQuantity(stockNum, true) + unitName);

        String quantnty = "0";
        if (!TextUtils.isEmpty(etQuantity.getText().toString())) {
            quantnty = etQuantity.getText().toString();
        }
        // Both typed quantities are converted to base units and summed, then divided back into the
        // display unit with rounding down.
        BigDecimal pendingOrderNum = new BigDecimal(quantnty);
        if (unit != null) {
            pendingOrderNum = pendingOrderNum.multiply(unit.getExchangeRate());
        }
        if (giftItem != null && etGiftQuantity != null && giftUnit != null) {
            String giftQuantity = "0";
            if (!TextUtils.isEmpty(etGiftQuantity.getText().toString())) {
                giftQuantity = etGiftQuantity.getText().toString();
            }
            pendingOrderNum = pendingOrderNum.add(new BigDecimal(giftQuantity).multiply(giftUnit.getExchangeRate()));
        }
        pendingOrderNum = pendingOrderNum.divide(largeUnit.getExchangeRate(), amountDecimal, BigDecimal.ROUND_DOWN);
        String pendingOrder = StringResources.getString(R.string.bendingdanshuliang);
        sb.append(", " + pendingOrder + ": ");
        sb.append(NumberUtils.formatQuantity(pendingOrderNum, true) + unitName);
        String stockhintmessage = sb.toString();
        tvStockHint.setText(stockhintmessage);
        // Visibility follows the ConfigCache inventory setting, while isStockShortage reads the
        // same flag from cartCalculator's settings.
        if (ConfigCache.getInventorySettings().isNotAllowOrderWhileStorageLEZero()) {
            tvStockHint.setVisibility(View.VISIBLE);
        } else {
            tvStockHint.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the name plus spec description and, for sale lines, the minimum and maximum order
     * quantities converted into currentCommodityUnit, or into the item's current unit when that is
     * null. Rounding matches isBelowMinOrder (up) and isAboveMaxOrder (down), and limits of 0 are
     * not shown. With a zero exchange rate, tvCommodityMsg is left as it was.
     */
    private static void updateOrderLimitText(CartItem item, CartItem giftItem, TextView tvCommodityName, TextView tvStockHint, TextView tvCommodityMsg, CommodityUnit currentCommodityUnit, int amountDecimal, boolean isGift) {
        tvCommodityName.setText(item.getCommodityName() + item.getSpecDesc());
        CommodityUnit unit = currentCommodityUnit;
        if (unit == null) {
            for (CommodityUnit commodityUnit : item.getUnitList()) {
                if (commodityUnit.getUnitId() == item.getUnitId()) {
                    unit = commodityUnit;
                    break;
                }
            }
        }

        String unitName = unit.getUnitName();
        if (unit.getExchangeRate().compareTo(new BigDecimal(0)) != 0) {
            StringBuilder sb = new StringBuilder();
            if (!isGift) { // 销售品才显示限购提示
                if (ConfigCache.getCommoditySettings().isEnableCommodityMinOrderAmount() && item.getMinOrderQuantity().compareTo(new BigDecimal(0)) > 0) {
                    String minPurchaseStr = StringResources.getString(R.string.qidingliang);
                    sb.append(minPurchaseStr + ": ");
                    sb.append(NumberUtils.formatQuantity(item.getMinOrderQuantity().divide(unit.getExchangeRate(), amountDecimal, 0), true) + unitName);
                }
                if (ConfigCache.getCommoditySettings().isEnableCommodityMaxOrderAmount() && item.getMaxOrderQuantity().compareTo(new BigDecimal(0)) > 0) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    String maxPurchaseStr = StringResources.getString(R.string.xiangouliang);
                    sb.append(maxPurchaseStr + ": ");
                    sb.append(NumberUtils.formatQuantity(item.getMaxOrderQuantity().divide(unit.getExchangeRate(), amountDecimal, 1), true) + unitName);
                }
            }

            // When no limit applies, which includes every gift line, the message view is hidden.
            if (sb.length() == 0) {
                tvCommodityMsg.setVisibility(View.GONE);
            } else {
                tvCommodityMsg.setVisibility(View.VISIBLE);
                tvCommodityMsg.setText(sb);
            }

        }
    }

    /**
     * Both fields are parsed as BigDecimal and the gift quantity is converted into base units
     * before the order checks. Both fields turn light red when the order is not allowed and take
     * the normal title colour otherwise, and then the stock hint is refreshed.
     */
    public static void updateQuantityColor(CartItem item, CartItem giftItem, EditText etQuantity, EditText etGiftQuantity, TextView tvStockHint, int amountDecimal,
                                           CartCalculator cartCalculator, boolean isGift) {

        String quantityStr = etQuantity.getText().toString();
        // If either field that is present is empty, nothing is recoloured and the stock hint keeps
        // its previous text.
        if ((TextUtils.isEmpty(quantityStr)) || (etGiftQuantity != null && TextUtils.isEmpty(etGiftQuantity.getText().toString()))) {
            // 输入框为空返回即可
            return;
        }
        BigDecimal cartItemNum = new BigDecimal(quantityStr);
        BigDecimal giftItemNum = new BigDecimal(0);

        BigDecimal stockQuantity = item.getModelAvailableInventoryQuantity();
        BigDecimal minOrderQuantity = item.getMinOrderQuantity();
        BigDecimal maxOrderQuantity = item.getMaxOrderQuantity();

        if (etGiftQuantity != null && !TextUtils.isEmpty(etGiftQuantity.getText().toString())) {
            if (giftItem != null) {
                CommodityUnit giftUnit = null;
                for (CommodityUnit unit : giftItem.getUnitList()) {
                    if (unit.getUnitId() == giftItem.getUnitId()) {
                        giftUnit = unit;
                        break;
                    }
                }
                giftItemNum = new BigDecimal(etGiftQuantity.getText().toString());
                // A gift unit with rate 0, or no matching unit, leaves the gift quantity
                // unconverted.
                if (giftUnit != null && giftUnit.getExchangeRate().compareTo(new BigDecimal(0)) != 0) {
                    giftItemNum = giftItemNum.multiply(giftUnit.getExchangeRate());
                }
                // The sale item's stock and limits are preferred, and the gift item's are used
                // only where the sale item's are null. Both limits are replaced together if either
                // one is missing.
                if (stockQuantity == null) {
                    stockQuantity = giftItem.getModelAvailableInventoryQuantity();
                }
                if (maxOrderQuantity == null || minOrderQuantity == null) {
                    minOrderQuantity = giftItem.getMinOrderQuantity();
                    maxOrderQuantity = giftItem.getMaxOrderQuantity();
                }
            }
        }

        boolean allowOrder = isOrderAllowed(item, cartItemNum, amountDecimal, cartCalculator, giftItemNum,
                stockQuantity, minOrderQuantity, maxOrderQuantity);
        if (allowOrder) {
            etQuantity.setTextColor(StringResources.getColor(com.talnodex.api.R.color.common_title));
            if (etGiftQuantity != null) {
                etGiftQuantity.setTextColor(StringResources.getColor(com.talnodex.api.R.color.common_title));
            }
        } else {
            etQuantity.setTextColor(StringResources.getColor(R.color.light_red));
            if (etGiftQuantity != null) {
                etGiftQuantity.setTextColor(StringResources.getColor(R.color.light_red));
            }
        }

        updateStockHint(item, giftItem, etQuantity, etGiftQuantity, tvStockHint, amountDecimal, isGift);


    }

    /**
     * The current unit's price is the min original price × that unit's rate, e.g. 1.5 × 12 = 18.
     * With no matching unit, the plain min original price is returned, and a null item gives 0.
     */
    private static BigDecimal getMinOriginalPriceInUnit(CartItem item) {
        if (item != null) {
            CommodityUnit unit = null;
            for (CommodityUnit commodityUnit : item.getUnitList()) {
                if (commodityUnit.getUnitId() == item.getUnitId()) {
                    unit = commodityUnit;
                    break;
                }
            }
            return unit != null ? item.getMinOriginalPrice().multiply(unit.getExchangeRate()) : item.getMinOriginalPrice();
        } else {
            return new BigDecimal("0");
        }

    }

    /**
     * Writes the given values straight into the three views without deriving anything, with the
     * amount at 2 decimals and the prices at decimal.
     */
    private static void setAmountTexts(TextView tvBasePrice, WatchableEditText textView,
                                       WatchableEditText amountTextView, BigDecimal basePrice, int decimal,
                                       BigDecimal unitPrice, BigDecimal amount) {
        tvBasePrice.setText(NumberFormatter.format(basePrice, 0, decimal, false, false));
        textView.setText(NumberFormatter.format(unitPrice, 0, decimal, false, false));
        amountTextView.setText(NumberFormatter.format(amount, 0, 2, false, false));
    }

    /**
     * By default, price = base price × discount rate / 100 at decimal places, half up, e.g. 18 ×
     * 85 / 100 = 15.30. With isCalcFromText, the current price text is rescaled by
     * multiplyDividend / dividedDivisor instead, so both must then be non-null and the divisor
     * nonzero.
     */
    private static void updatePriceTexts(TextView tvBasePrice, WatchableEditText textView,
                                         WatchableEditText amountTextView, BigDecimal basePrice, BigDecimal discountRate,
                                         String quantity, int decimal, boolean isCalcFromText, BigDecimal multiplyDividend, BigDecimal dividedDivisor) {
        tvBasePrice.setText(NumberFormatter.format(basePrice, 0, decimal, false, false));

        BigDecimal unitPrice = basePrice.multiply(discountRate).divide(new BigDecimal(100), decimal, 4);
        if (isCalcFromText) {
            String priceText = textView.getEditableText().toString();
            if (TextUtils.isEmpty(priceText)) {
                priceText = "0";
            }
            unitPrice = new BigDecimal(priceText).multiply(multiplyDividend).divide(dividedDivisor, decimal, RoundingMode.HALF_UP);
        }

        textView.setText(NumberFormatter.format(unitPrice, 0, decimal, false, false));
        // The amount reads the price back from the view, so it uses the rounded, formatted price.
        // The quantity must be a plain number, or the BigDecimal constructor throws.
        if (!TextUtils.isEmpty(quantity) && !TextUtils.isEmpty(textView.getEditableText().toString())) {
            BigDecimal amount = new BigDecimal(quantity).multiply(new BigDecimal(textView.getEditableText().toString()));
            amountTextView.setText(NumberFormatter.format(amount, 0, 2, false, false));
        }

    }
}
