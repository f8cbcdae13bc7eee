/*
 * Formats prices, amounts and spec descriptions for order screens, and maps order and promotion
 * flags to tag text and backgrounds. Price output takes its symbol from string resources and its
 * decimal places from the commodity config cache. bindOrderTags fills a container of tag views,
 * reusing existing children before inflating new ones. The price fill methods write unit price and
 * subtotal into a cart update parameter.
 */
package com.talnodex.purchase_sale_stock.order.format;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.ModelSpec;
import cn.talnodex.commodity.entity.UnitCount;
import cn.talnodex.promotion.Promotion;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.data.enums.CodeVersion;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NumberUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderDisplayHelper {

    /**
     * Uses the default locale's number instance, so grouping separators and decimal marks follow
     * the device; for example, 1234.5 with 2 and 2 gives "1,234.50" in an English locale. A null
     * number gives an empty string.
     */
    public static String formatNumber(BigDecimal number, int minFraDigits, int maxFraDigits) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(minFraDigits);
        numberFormat.setMaximumFractionDigits(maxFraDigits);
        String numStr = number == null ? "" : numberFormat.format(number);
        return numStr;
    }

    /**
     * Always prefixes the currency symbol and drops trailing zeros, since the minimum fraction
     * digits passed on is 0.
     */
    public static String formatPrice(BigDecimal price){
        return formatPriceDecimals(price, true);
    }

    public static String formatAmount(BigDecimal amount) {
        return formatMoney(amount, true);
    }

    /**
     * Always shows exactly two decimals; a null amount returns only the symbol, or an empty string
     * without it.
     */
    public static String formatMoney(BigDecimal money, boolean hasSymbol) {
        return (hasSymbol ? StringResources.getString(R.string.rmb) : "") + formatNumber(money, 2, 2);
    }

    public static String formatPriceDecimals(BigDecimal price, boolean hasSymbol) {
        // For example, a configured 3 formats 12.5 as "12.5" and 12.3456 as "12.346", while a
        // configured -1 falls back to 2 and gives "12.35".
        int commodityPriceDecimal = ConfigCache.loadCommodityConfig().getCommodityPriceDecimal();
        //小于0时默认保留2位小数
        commodityPriceDecimal = (commodityPriceDecimal < 0) ? 2 : commodityPriceDecimal;
        return (hasSymbol ? StringResources.getString(R.string.rmb) : "") + formatNumber(price, 0, commodityPriceDecimal);
    }

    /**
     * Sets size, in pixels, on the first character of the currency symbol. It does the same from
     * the first "." to the end, or from the first "/" when there is no dot, leaving the whole part
     * at normal size. For example, for "12.50/kg" the span covers ".50/kg". When neither mark is
     * found that span is skipped. source must not be null.
     */
    public static SpannableString highlightNumbers(int size,String source){
        int endIndex = source.indexOf(".");
        int startIndex = source.indexOf(StringResources.getString(R.string.rmb));
        endIndex = endIndex == -1? source.indexOf("/"):endIndex;
        SpannableString spannableString = new SpannableString(source);
        if(startIndex != -1){
            spannableString.setSpan(new AbsoluteSizeSpan(size),startIndex ,startIndex+1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(endIndex != -1){
            spannableString.setSpan(new AbsoluteSizeSpan(size),endIndex ,source.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Indexed by getTagColor, one entry per rule code 10 to 15, and some drawables repeat across
     * entries. The array is public and mutable.
     */
    public static final int[] tagBackgrounds = new int[]{
            R.drawable.shape_rectangle_green,
            R.drawable.shape_rectangle_blue,
            R.drawable.shape_rectangle_dark_red,
            R.drawable.shape_rectangle_green,
            R.drawable.shape_rectangle_yellow,
            R.drawable.shape_rectangle_dark_red};

    /**
     * Returns null for a null promotion or a rule code outside 10 to 15. Rule code n picks entry n
     * - 10 of the promotion_type string array, so that array needs at least six entries. Type "2"
     * prefixes a tag string. getType() must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static String getPromotionText(Promotion promotion) {
        if (promotion == null) {
            return null;
        }
        StringBuilder tagBuilder = new StringBuilder();
        switch (promotion.getType()) {
            //组合促销
            case "2":
                tagBuilder.append(StringResources.getString(R.string.promotion_tag_group));
                break;
            default:
                break;
        }

        String[] ruleCodeTips = SOSApplication.getAppContext().getResources().getStringArray(R.array.promotion_type);
        String result = null;
        switch (promotion.getRuleCode()) {
            case 10:
                result = ruleCodeTips[0];
                break;
            case 11:
                result = ruleCodeTips[1];
                break;
            case 12:
                result = ruleCodeTips[2];
                break;
            case 13:
                result = ruleCodeTips[3];
                break;
            case 14:
                result = ruleCodeTips[4];
                break;
            case 15:
                result = ruleCodeTips[5];
                break;
            default:
                return null;
        }

        return tagBuilder.append(result).toString();
    }

    /**
     * The result is a drawable resource id from tagBackgrounds, not a color, and is 0 when there
     * is no promotion.
     */
    public static int getPromotionTagColor(Promotion promotion) {
        return promotion == null ? 0 : getTagColor(promotion.getRuleCode());
    }

    /**
     * Unlike getPromotionText, an unknown rule code does not give an empty result but falls back
     * to the same entry as code 12.
     */
    public static int getTagColor(int ruleCode) {
        int backgroundResId = 0;
        switch (ruleCode) {
            case 10:
                backgroundResId = tagBackgrounds[0];
                break;
            case 11:
                backgroundResId = tagBackgrounds[1];
                break;
            case 12:
                backgroundResId = tagBackgrounds[2];
                break;
            case 13:
                backgroundResId = tagBackgrounds[3];
                break;
            case 14:
                backgroundResId = tagBackgrounds[4];
                break;
            case 15:
                backgroundResId = tagBackgrounds[5];
                break;
            default:
                backgroundResId = tagBackgrounds[2];
                break;
        }
        return backgroundResId;
    }

    /**
     * Returns null when the model or its spec list is missing or empty. Otherwise it drops every
     * spec whose value id equals ruleSpecId and joins the rest with "-". For example, specs red
     * (id 5) and XL (id 7) with ruleSpecId 5 give "XL".
     */
    public static String joinSpecValuesExcluding(CommodityModel model, long ruleSpecId) {

        String spec = null;
        if (model == null || model.getSpecList() == null || model.getSpecList().size() == 0) {
            return spec;
        }
        List<String> specs = new ArrayList<>();

        for (ModelSpec specItem : model.getSpecList()) {
            if (specItem.getSpecValId() != ruleSpecId) {
                specs.add(specItem.getSpecVal());
            }
        }

        return NumberUtils.join(specs, "-");
    }

    public static String getCartSpecDesc(CartItem item){
      // Passing -1 keeps every spec whose value id is not -1, giving the full spec description.
      return joinCartSpecValuesExcluding(item,-1);
    }

    public static String joinCartSpecValuesExcluding(CartItem item, long ruleSpecId) {

        String spec = null;
        if (item == null || item.getSpecList() == null || item.getSpecList().size() == 0) {
            return spec;
        }
        List<String> specs = new ArrayList<>();

        for (ModelSpec specItem : item.getSpecList()) {
            if (specItem.getSpecValId() != ruleSpecId) {
                specs.add(specItem.getSpecVal());
            }
        }

        return NumberUtils.join(specs, "-");
    }

    /**
     * Unlike the two methods above, an empty or null list yields "" rather than null, and nothing
     * is excluded.
     */
    public static String joinSpecInfoValues(List<ModifyOrderEntityFromNet.Commodity.SpecInfoBean> commoditySpecs){
        List<String> specs = new ArrayList<>();
        if(CollectionUtils.isEmpty(commoditySpecs)){
            return "";
        }
        for (ModifyOrderEntityFromNet.Commodity.SpecInfoBean specItem : commoditySpecs) {
            specs.add(specItem.getSpecVal());
        }
        return NumberUtils.join(specs, "-");
    }

    /**
     * detail must not be null in these predicates; each integer flag counts only when it equals
     * exactly 1.
     */
    public static boolean isSpecial(OrderDetail detail) {
        return detail.getSpecialType() == 1;
    }

    public static boolean isRollback(OrderDetail detail) {
        return detail.isRollback();
    }

    public static boolean isFreeOrder(OrderDetail detail) {
        return detail.getOrderMethod() == OrderMethod.ORDER_MODE_FREE;
    }

    public static boolean isModified(OrderDetail detail) {
        return detail.getIsModified() == 1;
    }

    public static boolean isCorrected(OrderDetail detail) {
        return detail.getIsCorrected() == 1;
    }

    public static boolean isOldVersion(OrderDetail detail){
        return detail.getCodeVersion() == CodeVersion.OLD;
    }

    /**
     * Tags appear in a fixed order: special, rollback, free order, modified, corrected, old
     * version. Existing children are reused from index 0 upward, and new views are inflated once
     * they run out, so repeated binds on a recycled row do not keep growing the container. Reused
     * children past the last one used are then hidden, and the container itself is hidden when no
     * tag applies. Every child must be a TextView.
     */
    public static void bindOrderTags(ViewGroup orderTagsContainer, OrderDetail detail) {
        if (orderTagsContainer == null || detail == null) {
            return;
        }
        boolean hasTag = false;
        int childCount = orderTagsContainer.getChildCount();
        int childIndex = 0;
        if (isSpecial(detail)) {
            // This block advances childIndex even when it inflates a view, while the later blocks
            // advance it only when reusing a child. Either way, the hiding loop below only reaches
            // children that existed on entry.
            TextView tagView = (childIndex < childCount) ? (TextView) orderTagsContainer.getChildAt(childIndex) : createTagView(orderTagsContainer);
            tagView.setText(R.string.tejia);
            tagView.setTextColor(Color.parseColor("#ffffff"));
            tagView.setBackgroundResource(R.drawable.shape_rectangle_dark_red);
            DensityUtils.setPadding(tagView, 0, 0, 0, 0);
            tagView.setVisibility(View.VISIBLE);
            hasTag = true;
            childIndex++;
        }
        if (isRollback(detail)) {
            TextView tagView = (childIndex < childCount) ? (TextView) orderTagsContainer.getChildAt(childIndex++) : createTagView(orderTagsContainer);
            tagView.setText(R.string.tuihui);
            tagView.setTextColor(Color.parseColor("#ffffff"));
            tagView.setBackgroundResource(R.drawable.shape_rectangle_blue);
            DensityUtils.setPadding(tagView, 0, 0, 0, 0);
            tagView.setVisibility(View.VISIBLE);
            hasTag = true;
        }
        if (isFreeOrder(detail)) {
            TextView tagView = (childIndex < childCount) ? (TextView) orderTagsContainer.getChildAt(childIndex++) : createTagView(orderTagsContainer);
            tagView.setText(R.string.ziyou);
            tagView.setTextColor(Color.parseColor("#ffffff"));
            tagView.setBackgroundResource(R.drawable.shape_rectangle_puple);
            DensityUtils.setPadding(tagView, 0, 0, 0, 0);
            tagView.setVisibility(View.VISIBLE);
            hasTag = true;
        }
        if (isModified(detail)) {
            TextView tagView = (childIndex < childCount) ? (TextView) orderTagsContainer.getChildAt(childIndex++) : createTagView(orderTagsContainer);
            tagView.setText(R.string.yixiugai);
            tagView.setTextColor(Color.parseColor("#ffffff"));
            tagView.setBackgroundResource(R.drawable.shape_rectangle_yellow);
            DensityUtils.setPadding(tagView, 0, 0, 0, 0);
            tagView.setVisibility(View.VISIBLE);
            hasTag = true;
        }
        if (isCorrected(detail)) {
            TextView tagView = (childIndex < childCount) ? (TextView) orderTagsContainer.getChildAt(childIndex++) : createTagView(orderTagsContainer);
            tagView.setText(R.string.yihezhun);
            tagView.setTextColor(Color.parseColor("#ffffff"));
            tagView.setBackgroundResource(R.drawable.shape_rectangle_light_blue);
            DensityUtils.setPadding(tagView, 0, 0, 0, 0);
            tagView.setVisibility(View.VISIBLE);
            hasTag = true;
        }


        if (isOldVersion(detail)) {
            TextView tagView = (childIndex < childCount) ? (TextView) orderTagsContainer.getChildAt(childIndex++) : createTagView(orderTagsContainer);
            tagView.setText(R.string.laobanben);
            tagView.setTextColor(Color.parseColor("#ffffff"));
            tagView.setBackgroundResource(R.drawable.shape_rectangle_puple);
            DensityUtils.setPadding(tagView, 0, 0, 0, 0);
            tagView.setVisibility(View.VISIBLE);
            hasTag = true;
        }
        //隐藏多余的tagview
        for (int i = childIndex; i < childCount; i++) {
            ((TextView) orderTagsContainer.getChildAt(i)).setVisibility(View.GONE);
        }
        orderTagsContainer.setVisibility(hasTag ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建TagView并添加到ViewGroup中
     */
    private static TextView createTagView(ViewGroup mTagContainer) {
        // Inflating with the container as parent but not attached gives the view the container's
        // layout params; it is then added at the end of the container.
        TextView tagView = (TextView) LayoutInflater.from(mTagContainer.getContext()).inflate(R.layout.attendance_tag, mTagContainer, false);
        mTagContainer.addView(tagView);
        return tagView;
    }


    public static void fillPriceWithUnit(CartItemUpdateParam updateParam, CartItem item, UnitCount newUnitCount) {
        // Scales the minimum-unit price by the chosen unit's exchange rate. For example, a
        // minimum-unit price of 2.50 with rate 12 gives 30.00, and a count of 3 makes the subtotal
        // 90.00.
        updateParam.unitPrice = item.getMinUnitPrice().multiply(newUnitCount.getUnit().getExchangeRate());
        updateParam.subTotal = updateParam.unitPrice.multiply(newUnitCount.getCount());
    }

    public static void fillPrice(CartItemUpdateParam updateParam, CartItem cartItem) {
        // The subtotal is the cart item's own unit price times its num; neither may be null.
        updateParam.unitPrice = cartItem.getUnitPrice();
        updateParam.subTotal = updateParam.unitPrice.multiply(cartItem.getNum());
    }
}
