/*
 * Fills one cart row's views: the price line and its original-price line, the quantity picker, the
 * limit and stock hints, and the error-state views. Prices come from the row's CartItem, its first
 * promotion and CartCalculator. Picker limits and hints come from QuantityHints, which packs each
 * check into bit flags that bindQuantityPicker then reads. bindQuantityPickerWithStock does the
 * same work inline using available stock only. Several methods also write results back into the
 * CartItem, such as the minimum unit price, the original price and the error state, so later
 * bindings read what earlier ones stored.
 */
package com.talnodex.purchase_sale_stock.cartview;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.talnodex.commodity.entity.UnitCount;
import cn.talnodex.promotion.PromotionDetail;
import cn.talnodex.promotion.Promotion;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.CartCalculator;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.QuantityLimit;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.SpanTextUtils;
import com.talnodex.widget.NumberPicker;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车显示计算步骤。
 */

public class CartItemViewBinder {

    /**
     * Stores a promotional floor price in item.minUnitPrice without touching any view. Only the
     * first promotion id is used, and only rule codes 11 and 12 change anything.
     */
    public static void applyPromoMinPrice(CartCalculator calculator, CartItem item, boolean hasStock) {
        // All four conditions must hold: a buying owner, an order method that is not free, and
        // either stock present or a quantity of zero or less, plus at least one promotion id.
        if(calculator.getOwner().isBuy() &&
                !calculator.getOrderMethod().isFree() &&
                (hasStock || item.getNum().compareTo(BigDecimal.ZERO) <= 0) &&
                !CollectionUtils.isEmpty(item.getPromoIdList())) {
            Promotion promotion = calculator.getPromotionByModelId(item.getPromoIdList().get(0));
            //判断当前购物车商品是否符合限时限量特价，符合则显示特价下限的价格
            if (promotion.getRuleCode() == 11) {
                List<PromotionDetail> promoDetailList = promotion.getPromotionDetail();
                if (!CollectionUtils.isEmpty(promoDetailList)) {
                    PromotionDetail promotionDetail = promoDetailList.get(0);
                    // Rule 11 applies its promotion price only when the first detail has no
                    // threshold, meaning meetAmount is null or exactly zero.
                    if (promotionDetail.getMeetAmount() == null || promotionDetail.getMeetAmount().compareTo(BigDecimal.ZERO) ==0 ) {
                        item.setMinUnitPrice(promotionDetail.getPromotionPrice());
                    }
                }
            }
            //限时限量折扣的最低折扣价格
            if (promotion.getRuleCode() == 12 && !CollectionUtils.isEmpty(promotion.getPromotionDetail())) {
                PromotionDetail promotionDetail = promotion.getPromotionDetail().get(0);
                // Dividing by 100 always gives an exact BigDecimal, so no scale is needed. For
                // example, discountPercent 85 gives 0.85, and a minOriginalPrice of 20 then
                // becomes 17.00.
                BigDecimal divide = new BigDecimal(promotionDetail.getDiscountPercent()).divide(new BigDecimal(100));
                item.setMinUnitPrice(item.getMinOriginalPrice().multiply(divide));
            }
        }
    }

    /**
     * Same as bindPriceTextWithPromo with excludePromo false, so promotion prices are only
     * considered when the quantity is zero or less.
     */
    public static void bindPriceText(CartCalculator calculator, CartItem item, TextView priceTextView, TextView originalPriceTextView, int priceColor) {
        bindPriceTextWithPromo(calculator, item, priceTextView, originalPriceTextView, priceColor, false);
    }

    /**
     * Sets the displayed unit price, the original-price text and the unit-selection arrow. When
     * excludePromo is true, or the quantity is not positive, the price may be replaced by the
     * first promotion's price, and minUnitPrice is written back to the product.
     */
    public static void bindPriceTextWithPromo(CartCalculator calculator, CartItem product, TextView priceTextView, TextView originalPriceTextView, int priceColor, boolean excludePromo) {
        //剩余价格（priceTextView）区分——基本单位换算价格
        String unitPriceExtra = "";
        // A rate above one adds the content of one unit in base units. For example, rate 12 gives
        // "(12" plus the min unit name plus ")".
        BigDecimal exchangeRate = product.getUnitByID(product.getUnitId()).getExchangeRate();
        if (exchangeRate.compareTo(BigDecimal.ONE) > 0) {
            unitPriceExtra = "(" + exchangeRate + product.getMinUnitName() + ")";
        }
        //剩余价格(priceTextView)区分——单价
        BigDecimal productUnitPrice = calculator.calculateUnitPrice(product, true);
        //删除原价（剩余价格）
        boolean hasPromo = false;
        // Mode 1 with a positive quantity counts as promotional here, which forces the original
        // price to be recomputed below even when the order method is not system.
        if (1 == calculator.getMode() && product.getNum().compareTo(BigDecimal.ZERO) > 0) {
            hasPromo = true;
        }
        if(calculator.getOwner().isBuy() && (calculator.getOrderMethod().isSystem() || hasPromo)) {
            if(hasPromo) {
                // The original price is the base-unit original price times the exchange rate. For
                // example, 2.50 × 12 gives 30.00.
                BigDecimal unitPrice = product.getMinOriginalPrice().multiply(product.getUnitByID(product.getUnitId()).getExchangeRate());
                product.setOriginalPrice(unitPrice);
            }
            // No positive quantity yet, or promotions are forced: the shown price comes from the
            // promotion's floor rather than from calculateUnitPrice.
            if(excludePromo || product.getNum().compareTo(BigDecimal.ZERO) <= 0) {

                if(!CollectionUtils.isEmpty(product.getPromoIdList())){
                    Promotion promotion = calculator.getPromotionByModelId(product.getPromoIdList().get(0));
                    //判断当前购物车商品是否符合限时限量特价，符合则显示特价下限的价格
                    if (promotion.getRuleCode() == 11) {
                        List<PromotionDetail> promoDetailList = promotion.getPromotionDetail();
                        if (!CollectionUtils.isEmpty(promoDetailList)) {
                            PromotionDetail promotionDetail = promoDetailList.get(0);
                            if (promotionDetail.getMeetAmount() == null || promotionDetail.getMeetAmount().compareTo(BigDecimal.ZERO) ==0 ) {
                                BigDecimal price = promotionDetail.getPromotionPrice();
                                product.setMinUnitPrice(price);
                                productUnitPrice = price.multiply(exchangeRate);
                            }
                        }
                    }
                    //限时限量折扣的最低折扣价格
                    if (promotion.getRuleCode() == 12) {
                        PromotionDetail promotionDetail = promotion.getPromotionDetail().get(0);
                        // Here rule 12 requires a non-null meetAmount of zero or less. A null
                        // meetAmount leaves productUnitPrice as calculated.
                        if(promotionDetail.getMeetAmount() != null && promotionDetail.getMeetAmount().compareTo(BigDecimal.ZERO) <=0) {
                            BigDecimal divide = new BigDecimal(promotionDetail.getDiscountPercent()).divide(new BigDecimal(100));
                            product.setMinUnitPrice(product.getMinOriginalPrice().multiply(divide));
                            productUnitPrice = product.getMinUnitPrice().multiply(exchangeRate);
                        }
                    }

                    // Compared in base units. minUnitPrice may also hold a value stored by an
                    // earlier call, such as applyPromoMinPrice, when neither rule matched above.
                    if (product.getMinOriginalPrice().compareTo(product.getMinUnitPrice()) != 0) {
                        originalPriceTextView.setText(NumberFormatter.format(product.getMinOriginalPrice().multiply(exchangeRate),
                                ConfigCache.loadCommodityConfig().getCommodityPriceDecimal(),
                                true, true));
                    } else {
                        originalPriceTextView.setText("");
                    }
                } else {
                    originalPriceTextView.setText("");
                }


            } else {
                // With a positive quantity, the original price is shown only when it differs from
                // the current unit price.
                if (product.getOriginalPrice() != null) {
                    if (product.getUnitPrice().compareTo(product.getOriginalPrice()) != 0) {
                        originalPriceTextView.setText(NumberFormatter.format(product.getOriginalPrice(),
                                ConfigCache.loadCommodityConfig().getCommodityPriceDecimal(), true, true));
                    } else {
                        originalPriceTextView.setText("");
                    }
                } else {
                    originalPriceTextView.setText("");
                }
            }

        } else {
            originalPriceTextView.setText("");
        }
        // For example, price 30, unit "箱" and extra "(12瓶)" give "30/箱(12瓶)", with the numbers
        // coloured priceColor by highlightNumbers. Decimals follow the commodity config.
        priceTextView.setText(OrderDisplayHelper.highlightNumbers(
                priceColor,
                NumberFormatter.format(productUnitPrice,
                        ConfigCache.loadCommodityConfig().getCommodityPriceDecimal(),
                        true, true) + "/" + product.getUnitName() + unitPriceExtra
        ));
        // 当可采购单位大于1个时，在价格后添加小箭头提示
        if (product.getPermitUnitCount(calculator.getOwner()) > 1) {
            priceTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, StringResources.getDrawable(R.drawable.arrow_down_red), null);
        } else {
            priceTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Shows either the picker or one of the two error views, fills the limit hint text, and sets
     * the picker's bounds and toast listener from a QuantityHints result. quantity is the count in
     * the currently selected unit, and its exchange rate converts the base-unit limits.
     */
    public static void bindQuantityPicker(CartCalculator calculator, CartItem item, int commodityNumDecimal, UnitCount quantity, TextView limitDescTextView, boolean highlightLimitDesc, String spanSuffix, NumberPicker numberPicker, TextView errStateTV, TextView errStateTV2, View.OnClickListener xiajiaListener) {
        // 计算限购量相关提示字符串
        final NumberFormat formatter = NumberFormat.getNumberInstance();
        // The formatter is shared. computeHints sets its fraction digits, and the limit toasts
        // below reuse it.
        QuantityHints quantityHints = new QuantityHints(calculator, item, commodityNumDecimal, quantity, formatter);
        // Mode 1 drops the min and max order limits; the stock checks still apply.
        if(1 == calculator.getMode()) {
            quantityHints.disableLimits();
        }
        quantityHints.computeHints();

        QuantityLimit limit = quantityHints.getLimit();
        int errorFlags = quantityHints.getErrorFlags();
        int stockFlags = quantityHints.getStockFlags();
        // Hints arrive in the order available stock, minimum, maximum. Those that broke their rule
        // are coloured red.
        List<SpannableString> hints = quantityHints.getHints();

        // 设置提示控件的可见性：存在提示项目时一定显示。不存在提示项目时，只有highlightLimitDesc为假时才显示。
        limitDescTextView.setVisibility((hints.size() > 0 || !highlightLimitDesc) ? View.VISIBLE : View.GONE);

        // 设置提示控件的内容
        if(hints.size() > 0){
            limitDescTextView.setText(SpanTextUtils.join(hints, spanSuffix));
        } else {
            limitDescTextView.setText("");
        }

        // 设置加减器的显示控件；加减器的显示控件只可能是以下的其中一种或者无控件：picker / unavailable / xiajia
        final boolean allowMinus = 0 < (errorFlags & 0x0001);
        // 0x1100 is set when stock is below the minimum. It also matches when the quantity is both
        // over stock (0x1001) and below the minimum (0x0101), since these give 0x1101. stockFlags
        // 0x1000 means available stock is zero or less.
        if((errorFlags & 0x1100) == 0x1100 || (stockFlags & 0x1000) == 0x1000){// 最小库存量大于配置量
            item.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);
            // With a quantity already in the cart, errStateTV2 is shown, and it is the view given
            // xiajiaListener. Otherwise errStateTV is shown.
            if(quantity.getCount().compareTo(BigDecimal.ZERO) > 0){
                numberPicker.setVisibility(View.GONE);
                errStateTV.setVisibility(View.GONE);
                errStateTV2.setVisibility(View.VISIBLE);
            } else {
                numberPicker.setVisibility(View.GONE);
                errStateTV.setVisibility(View.VISIBLE);
                errStateTV2.setVisibility(View.GONE);
            }
        } else {// 非售空，含下架
            numberPicker.setVisibility(View.VISIBLE);
            errStateTV.setVisibility(View.GONE);
            errStateTV2.setVisibility(View.GONE);
        }
        // The error state is cleared only when no flag at all is set. Otherwise any state set by
        // computeHints or above is kept.
        if(errorFlags == 0 && stockFlags == 0){
            item.setErroState(CartItem.STATE_NO_ERRO);
        }
        errStateTV2.setOnClickListener(xiajiaListener);
        if(limit != null) {
            final QuantityLimit finalLimit = limit;
            // The minimum is rounded up so the picker never allows less than the base-unit
            // minimum. For example, 5 base units at rate 2 with 0 decimals gives 2.5, rounded up
            // to 3.
            final BigDecimal minQuantity = limit.minOrderQuantity.divide(quantity.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_UP).setScale(commodityNumDecimal, BigDecimal.ROUND_UP);
            BigDecimal maxQuantity;
            // A maximum of -1 means unlimited, so null is passed to setMaxValue. Otherwise it is
            // rounded down: 7 / 2 gives 3.5, then 3.
            if (limit.maxOrderQuantity.intValue() == -1) {// 无最大限制
                maxQuantity = null;
            } else {
                maxQuantity = limit.maxOrderQuantity.divide(quantity.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_DOWN).setScale(commodityNumDecimal, BigDecimal.ROUND_DOWN);
            }
            // A negative converted maximum is raised to zero so the picker never gets a negative
            // upper bound.
            if (maxQuantity != null && maxQuantity.compareTo(BigDecimal.ZERO) < 0) {
                maxQuantity = BigDecimal.ZERO;
            }
            // The picker is disabled only when nothing can be added and nothing is in the cart. A
            // positive count keeps it enabled so the user can still lower it.
            if (maxQuantity != null && (maxQuantity.compareTo(BigDecimal.ZERO) <= 0) && quantity.getCount().compareTo(BigDecimal.ZERO) <= 0) {
                numberPicker.setEnabled(false);
                numberPicker.setMinValue(minQuantity, true);
                numberPicker.setMaxValue(maxQuantity);
            } else {
                numberPicker.setEnabled(true);
                numberPicker.setMinValue(minQuantity, true);
                numberPicker.setMaxValue(maxQuantity);
            }
            final BigDecimal finalMaxQuantity = maxQuantity;
            // The toasts use the converted min and max in the row's unit, formatted with the
            // shared formatter.
            numberPicker.setOnLimitListener(new NumberPicker.LimitListener() {
                @Override
                public void onMinLimit() {
                    ToastUtils.show(SOSApplication.getAppContext(), String.format(
                            finalLimit.onMinLimitToastDescFormat,
                            formatter.format(minQuantity), item.getUnitName()));
                }

                @Override
                public void onMaxLimit() {
                    ToastUtils.show(SOSApplication.getAppContext(), String.format(
                            finalLimit.onMaxLimitToastDescFormat,
                            formatter.format(finalMaxQuantity), item.getUnitName()));
                }
            });
        }
        // The value is set after the bounds and listener, so the picker checks it against the new
        // limits.
        numberPicker.setValue(quantity.getCount(), allowMinus);
    }

    /**
     * A stock-only version of bindQuantityPicker. There are no min or max order limits, the
     * minimum is forced to zero, and the only hint is available stock. In order mode,
     * already-selected items show xiajiaTV instead of the picker.
     */
    public static void bindQuantityPickerWithStock(CartCalculator calculator, CartItem product, int commodityNumDecimal, UnitCount unitCount, TextView limitDescTextView, boolean highlightLimitDesc, String spanSuffix, NumberPicker numberPicker, TextView noStockTV, TextView noStockTv_1, TextView xiajiaTV, View.OnClickListener xiajiaListener) {
        // For a selected item in order mode, the picker and noStockTV are hidden, the hint text is
        // cleared, and noStockTv_1's visibility is left as it is.
        if(calculator.getOwner().isOrder() && calculator.getSelectedIds().contains(product.getModelId())) {
            //下单模式下已选中的商品，隐藏加减器
            xiajiaTV.setVisibility(View.VISIBLE);
            numberPicker.setVisibility(View.GONE);
            noStockTV.setVisibility(View.GONE);
            limitDescTextView.setText("");

        } else {
            xiajiaTV.setVisibility(View.GONE);
            numberPicker.setVisibility(View.VISIBLE);

            // The count is set first without limit checks, and again at the end once the bounds
            // are known.
            numberPicker.setValueWithoutCHeckLimit(unitCount.getCount());
            // 计算可用库存相关提示字符串
            QuantityLimit limit = calculator.createQuantityLimit(product.getModelAvailableInventoryQuantity(), null, product.getMinUnitName());
            limit.minOrderQuantity = BigDecimal.ZERO;
            final NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setMaximumFractionDigits(commodityNumDecimal);
            limit.onMinLimitToastDescFormat = StringResources.getString(R.string.qidingliang_desc);
            boolean hide = false;
            BigDecimal minQuantity = null;
            BigDecimal maxQuantity = null;
            BigDecimal availableQuantity = null;
            String availableQuantityStr = null;
            // Stock is read only when the warehouse forbids ordering at stock zero or less.
            // Otherwise availableQuantity stays null and no stock hint or stock flag is produced.
            hide = !calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero();

            if (!hide && (null != product.getModelAvailableInventoryQuantity())) {
                // Stock is rounded down into the row's unit. For example, 25 base units at rate 12
                // with 0 decimals gives 2.
                availableQuantity = product.getModelAvailableInventoryQuantity().divide(unitCount.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_DOWN);
            }

            if (availableQuantity == null) {
                availableQuantityStr = null;
            } else {
                availableQuantityStr = String.format(StringResources.getString(R.string.keyongkucun_desc_ii),
                        formatter.format(availableQuantity),
                        product.getUnitName()
                );
            }

            int errorFlags = 0;
            int stockFlags = 0;

            // 可用库存
            if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
                if (availableQuantity != null) {
                    if (availableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        stockFlags |= 0x1000;
                    }
                }
            }

            // 超过限购量。
            if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
                if (availableQuantity != null) {
                    if (maxQuantity != null) {
                        if (availableQuantity.compareTo(maxQuantity) < 0) {
                            errorFlags |= 0x1100;
                        }
                    }
                }
            }

            // 超过可用库存
            if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
                if (availableQuantity != null) {
                    if (unitCount.getCount().compareTo(BigDecimal.ZERO) > 0) {
                        if (availableQuantity.compareTo(unitCount.getCount()) < 0) {
                            // This is the only place here that sets bit 0x0001. It also sets
                            // 0x1000, which turns the stock hint red.
                            errorFlags |= 0x1001;  //提示> 要挡住
                            product.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);
                        }
                    }
                }
            }

            // Only the available-stock hint can appear in this method.
            int hintFlags = availableQuantity != null ? 0x1000 : 0;

            // 设置提示
            List<SpannableString> hints = new ArrayList<>();
            if ((hintFlags & 0x1000) > 0) {
                SpannableString ss = new SpannableString(availableQuantityStr);
                hints.add(ss);
                if ((errorFlags & 0x1000) > 0) {
                    ss.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.light_red)), 0, availableQuantityStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // 设置提示控件的可见性：存在提示项目时一定显示。不存在提示项目时，只有highlightLimitDesc为假时才显示。
            limitDescTextView.setVisibility((hints.size() > 0 || !highlightLimitDesc) ? View.VISIBLE : View.GONE);
            // 设置提示控件的内容
            if (hints.size() > 0) {
                limitDescTextView.setText(SpanTextUtils.join(hints, spanSuffix));
            } else {
                limitDescTextView.setText("");
            }

            // 设置加减器的显示控件；加减器的显示控件只可能是以下的其中一种或者无控件：picker / unavailable / xiajia
            final boolean allowMinus = 0 < (errorFlags & 0x0001);
            if ((errorFlags & 0x1100) == 0x1100 || (stockFlags & 0x1000) == 0x1000) {// 最小库存量大于配置量
                product.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);

                if (unitCount.getCount().compareTo(BigDecimal.ZERO) > 0) {
                    numberPicker.setVisibility(View.GONE);
                    noStockTV.setVisibility(View.GONE);
                    noStockTv_1.setVisibility(View.VISIBLE);
                } else {
                    numberPicker.setVisibility(View.GONE);
                    noStockTV.setVisibility(View.VISIBLE);
                    noStockTv_1.setVisibility(View.GONE);
                }
            } else {// 非售空，含下架
                numberPicker.setVisibility(View.VISIBLE);
                noStockTV.setVisibility(View.GONE);
                noStockTv_1.setVisibility(View.GONE);
            }

            if (errorFlags == 0 && stockFlags == 0) {
                product.setErroState(CartItem.STATE_NO_ERRO);
            }
            noStockTv_1.setOnClickListener(xiajiaListener);
            if (limit != null) {
                final QuantityLimit finalLimit = limit;
                // minOrderQuantity was forced to zero above, so minQuantity is always zero at the
                // scale of commodityNumDecimal.
                minQuantity = limit.minOrderQuantity.divide(unitCount.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_UP).setScale(commodityNumDecimal, BigDecimal.ROUND_UP);
                if (limit.maxOrderQuantity.intValue() == -1) {// 无最大限制
                    maxQuantity = null;
                } else {
                    maxQuantity = limit.maxOrderQuantity.divide(unitCount.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_DOWN).setScale(commodityNumDecimal, BigDecimal.ROUND_DOWN);
                }
                if (maxQuantity != null && (maxQuantity.compareTo(BigDecimal.ZERO) < 0)) {
                    maxQuantity = BigDecimal.ZERO;
                }
                if (maxQuantity != null && (maxQuantity.compareTo(BigDecimal.ZERO) <= 0) && unitCount.getCount().compareTo(BigDecimal.ZERO) <= 0) {
                    numberPicker.setEnabled(false);
                    numberPicker.setMinValue(minQuantity, true);
                    numberPicker.setMaxValue(maxQuantity);
                } else {
                    numberPicker.setEnabled(true);
                    numberPicker.setMinValue(minQuantity, true);
                    numberPicker.setMaxValue(maxQuantity);
                }
                final BigDecimal finalMaxQuantity = maxQuantity;
                final BigDecimal finalMinQuantity = minQuantity;
                numberPicker.setOnLimitListener(new NumberPicker.LimitListener() {
                    @Override
                    public void onMinLimit() {
                        ToastUtils.show(SOSApplication.getAppContext(), String.format(
                                finalLimit.onMinLimitToastDescFormat,
                                formatter.format(finalMinQuantity), product.getUnitName()));
                    }

                    @Override
                    public void onMaxLimit() {
                        ToastUtils.show(SOSApplication.getAppContext(), String.format(
                                finalLimit.onMaxLimitToastDescFormat,
                                formatter.format(finalMaxQuantity), product.getUnitName()));
                    }
                });
            }
            // allowMinus is true only when the count exceeds available stock.
            numberPicker.setValue(unitCount.getCount(), allowMinus);
        }
    }

    /**
     * For a free order method, hides itemView, deleteView and numberPickerContainer, skipping any
     * that are null. For other methods, nothing changes.
     */
    public static void hideViewsIfFree(CartCalculator calculator, CartItem item, View itemView, View deleteView, View numberPickerContainer, TextView priceTextView, View tagImageView, TextView limitDescTextView, TextView nameTextView) {
        if(calculator.getOrderMethod().isFree()) {
            if(itemView != null) itemView.setVisibility(View.GONE);
            if(deleteView != null) deleteView.setVisibility(View.GONE);
            if(numberPickerContainer != null) numberPickerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 计算限购量相关提示字符串及标志
     */
    public static class QuantityHints {
        /**
         * The inputs below are fixed at construction and read by computeHints.
         */
        private CartCalculator calculator;
        private CartItem item;
        private int commodityNumDecimal;
        private UnitCount quantity;

        /**
         * Built by computeHints; null until it runs.
         */
        private QuantityLimit limit;
        /**
         * Null until computeHints runs. Afterwards it holds the stock, minimum and maximum hints
         * in that order.
         */
        private List<SpannableString> hints;
        /**
         * The bits overlap: 0x1000 is stock, 0x0100 is minimum, 0x0010 is maximum, and 0x0001
         * marks that the quantity itself is out of range.
         */
        private int errorFlags;
        /**
         * Only bit 0x1000, meaning available stock is zero or less.
         */
        private int stockFlags;
        /**
         * Uses the same bit positions as errorFlags and marks which hints to build, whether or not
         * they are in error.
         */
        private int hintFlags;
        /**
         * Shared with the caller; computeHints changes its maximum fraction digits.
         */
        private NumberFormat formatter;
        /**
         * When true, the max limit is not passed on and no minimum or maximum checks or hints are
         * produced. It must be set before computeHints.
         */
        private boolean limitsDisabled;

        /**
         * Flags start at zero. Because computeHints only ORs into them, calling it twice on the
         * same instance accumulates bits.
         */
        public QuantityHints(CartCalculator calculator, CartItem item, int commodityNumDecimal, UnitCount quantity, NumberFormat formatter) {
            this.calculator = calculator;
            this.item = item;
            this.commodityNumDecimal = commodityNumDecimal;
            this.quantity = quantity;
            this.errorFlags = 0;
            this.hintFlags = 0;
            this.stockFlags = 0;
            this.formatter = formatter;
        }

        /**
         * All getters return the state left by the last computeHints call.
         */
        public QuantityLimit getLimit() {
            return limit;
        }

        public int getErrorFlags() {
            return errorFlags;
        }

        public int getStockFlags() {
            return stockFlags;
        }

        public List<SpannableString> getHints() {
            return hints;
        }

        public void disableLimits() {
            limitsDisabled = true;
        }

        /**
         * Converts stock, the minimum and the maximum from base units into the row's unit, then
         * runs the stock, minimum and maximum checks in that order. Each failing check may
         * overwrite the item's error state, so the last failure wins. Finally it builds the hint
         * strings. Returns this for chaining.
         */
        public QuantityHints computeHints() {
            // 计算限购量相关提示字符串及标志
            BigDecimal minQuantity;
            boolean hide;
            BigDecimal maxQuantity;
            String minQuantityStr = null;
            String maxQuantityStr = null;
            BigDecimal availableQuantity = null;
            String availableQuantityStr = null;
            // Disabled limits pass a null maximum to createQuantityLimit.
            BigDecimal maxOrderQuantity = limitsDisabled ? null : item.getMaxOrderQuantity();
            limit = calculator.createQuantityLimit(item.getModelAvailableInventoryQuantity(), maxOrderQuantity, item.getMinUnitName());
            // The picker minimum falls back to zero when limits are disabled or the item minimum
            // is null or not positive.
            limit.minOrderQuantity = (limitsDisabled || item.getMinOrderQuantity() == null || item.getMinOrderQuantity().compareTo(BigDecimal.ZERO) <= 0) ? BigDecimal.ZERO : item.getMinOrderQuantity();
            formatter.setMaximumFractionDigits(commodityNumDecimal);
            limit.onMinLimitToastDescFormat = StringResources.getString(R.string.qidingliang_desc);
            hide = !calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero();
            if (!hide && (null != item.getModelAvailableInventoryQuantity())) {
                // Rounded down, so partial units of stock are not offered. For example, 25 base
                // units at rate 12 gives 2.
                availableQuantity = item.getModelAvailableInventoryQuantity().divide(quantity.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_DOWN);
            }
            // A null max or a max of -1 means unlimited. Unlike in bindQuantityPicker, a negative
            // maximum is not clamped here.
            if (limitsDisabled || item.getMaxOrderQuantity() == null || item.getMaxOrderQuantity().intValue() == -1) {// 无最大限制
                maxQuantity = null;
            } else {
                maxQuantity = item.getMaxOrderQuantity().divide(quantity.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_DOWN);
            }
            // The config switch and a min of null or zero or below hide the minimum hint and
            // its flags. limit.minOrderQuantity above is still set from a positive item minimum.
            if (limitsDisabled || !ConfigCache.loadCommodityConfig().isEnableCommodityMinOrderAmount() || item.getMinOrderQuantity() == null || item.getMinOrderQuantity().compareTo(BigDecimal.ZERO) <= 0) { // null or <= 0 都代表不限制
                minQuantity = null;
            } else {
                // Rounded up. For example, a minimum of 5 at rate 2 with 0 decimals gives 3.
                minQuantity = item.getMinOrderQuantity().divide(quantity.getUnit().getExchangeRate(), commodityNumDecimal, BigDecimal.ROUND_UP);
            }
            if (availableQuantity == null) {
                availableQuantityStr = null;
            } else {
                availableQuantityStr = String.format(StringResources.getString(R.string.keyongkucun_desc_ii),
                        formatter.format(availableQuantity),
                        item.getUnitName()
                );
            }

            // 可用库存
            if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
                if (availableQuantity != null) {
                    if (availableQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        stockFlags |= 0x1000;
                    }
                }
            }
            // 小于起订量
            if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
                if (availableQuantity != null) {
                    if (minQuantity != null) {
                        // Stock below the minimum sets both the stock bit and the minimum bit, and
                        // bindQuantityPicker treats that pair as sold out.
                        if (availableQuantity.compareTo(minQuantity) < 0) {
                            errorFlags |= 0x1100;               //可用库存小于起订量，标识为售空
                        }
                    }
                }
            }
            // 超过可用库存
            if (calculator.getWarehouse().isNotAllowOrderWhileStorageLEZero()) {
                if (availableQuantity != null) {
                    if (quantity.getCount().compareTo(BigDecimal.ZERO) > 0) {
                        // Only a positive quantity is checked against stock, so an empty row is
                        // never over stock.
                        if (availableQuantity.compareTo(quantity.getCount()) < 0) {
                            //可用库存(非售空)小于输入量
                            errorFlags |= 0x1001;  //提示> 要挡住
                            // This state can be overwritten below by the minimum or maximum check.
                            item.setErroState(CartItem.STATE_STORAGE_NOT_ENOUGH);
                        }
                    }
                }
            }
            // 低于最小采购量
            if (minQuantity != null) {
                // The minimum hint is shown whenever a minimum applies. Its error needs a positive
                // count below it.
                hintFlags |= 0x0100;
                if (quantity.getCount().compareTo(BigDecimal.ZERO) > 0) {
                    if (minQuantity.compareTo(quantity.getCount()) > 0) {
                        errorFlags |= 0x0101;
                        item.setErroState(CartItem.STATE_OVERSTEP_MIN_LIMIT);
                    }
                }
            }
            // 超过限购量。
            if (maxQuantity != null) {
                hintFlags |= 0x0010;
                // Unlike the minimum check, this runs even for a count of zero. A count of 0
                // against a maximum of 0 or more is not an error.
                if (maxQuantity.compareTo(quantity.getCount()) < 0) {
                    errorFlags |= 0x0011;
                    item.setErroState(CartItem.STATE_OVERSTEP_MAX_LIMIT);
                }
            }
            if (availableQuantity != null) {
                hintFlags |= 0x1000;
            }
            // 设置提示
            hints = new ArrayList<>();
            if ((hintFlags & 0x1000) > 0) {
                SpannableString ss = new SpannableString(availableQuantityStr);
                hints.add(ss);
                if ((errorFlags & 0x1000) > 0) {
                    // Red when any stock-related error bit is set, whether from being over stock
                    // or below the minimum.
                    ss.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.light_red)), 0, availableQuantityStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if ((hintFlags & 0x0100) > 0) {
                minQuantityStr = String.format(StringResources.getString(R.string.qidingliang_desc_ii),
                        formatter.format(minQuantity),
                        item.getUnitName()
                );
                SpannableString ss = new SpannableString(minQuantityStr);
                hints.add(ss);
                // Bit 0x0100 also comes from stock below the minimum (0x1100), so the minimum hint
                // turns red then as well.
                if ((errorFlags & 0x0100) > 0) {
                    ss.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.light_red)), 0, minQuantityStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if ((hintFlags & 0x0010) > 0) {
                maxQuantityStr = String.format(StringResources.getString(R.string.xiangouliang_desc_ii),
                        formatter.format(maxQuantity),
                        item.getUnitName()
                );
                SpannableString ss = new SpannableString(maxQuantityStr);
                hints.add(ss);
                if ((errorFlags & 0x0010) > 0) {
                    ss.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.light_red)), 0, maxQuantityStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Returning this lets callers chain the getters.
            return this;
        }
    }
}
