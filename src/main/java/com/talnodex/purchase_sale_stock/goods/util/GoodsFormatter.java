/*
 * Formats goods for display and converts selections between single-unit and multi-unit form. Spec
 * values are joined into one label, and tag lists become small tinted TextViews inside a group.
 * formatModel sorts a model's units by exchange rate and gives each unit the smallest unit's name.
 * formatWrappers puts a single-unit pick into the matching unit slot of a multi-unit wrapper.
 * parseWrappers splits a multi-unit pick back into one single-unit entry for each unit with a
 * positive count.
 */
package com.talnodex.purchase_sale_stock.goods.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelSingleUnitWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;
import cn.talnodex.commodity.entity.ModelSpec;
import cn.talnodex.commodity.entity.PromoTag;

/**
 * 商品显示和选择结果的格式化
 */
public class GoodsFormatter {
    /**
     * Full ARGB colours; createTagView reuses their RGB with alpha 0x1A as the tag background.
     */
    private static final int TAG_COLOR = 0xFF4A90E2;
    private static final int PROMO_TAG_COLOR = 0xFFF5A623;

    /**
     * 规格值以 "-" 连接, 如 红-L; 没有规格时为空串
     */
    public static String formatSpecs(List<ModelSpec> specList) {
        if (specList == null || specList.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (ModelSpec spec : specList) {
            // Null specs and empty values are skipped, so [红, "", L] gives 红-L with no doubled
            // dash.
            if (spec == null || TextUtils.isEmpty(spec.getSpecVal())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("-");
            }
            builder.append(spec.getSpecVal());
        }
        return builder.toString();
    }

    /**
     * 商品标签: 每个标签一个小字; 没有标签时隐藏整组
     */
    public static void bindTags(ViewGroup group, List<String> tags) {
        // The group is cleared first so that repeated binds do not pile up old tags.
        group.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            group.setVisibility(View.GONE);
            return;
        }
        group.setVisibility(View.VISIBLE);
        for (String tag : tags) {
            // An empty string adds no view, but the group has already been made visible.
            if (!TextUtils.isEmpty(tag)) {
                group.addView(createTagView(group, tag, TAG_COLOR));
            }
        }
    }

    /**
     * 促销标签只在采购时显示; 退货或没有标签时隐藏整组
     */
    public static void bindPromoTags(boolean isBuy, ViewGroup group, List<PromoTag> promoTags) {
        group.removeAllViews();
        // When isBuy is false the group is hidden even if promotion tags exist.
        if (!isBuy || promoTags == null || promoTags.isEmpty()) {
            group.setVisibility(View.GONE);
            return;
        }
        group.setVisibility(View.VISIBLE);
        for (PromoTag tag : promoTags) {
            if (tag != null && !TextUtils.isEmpty(tag.getText())) {
                group.addView(createTagView(group, tag.getText(), PROMO_TAG_COLOR));
            }
        }
    }

    /**
     * 多单位显示: 单位按换算率从小到大排列, 并带上最小单位名(用于显示 "箱(12个)")
     */
    public static void formatModel(CommodityModel model) {
        if (model == null || model.getUnitList() == null || model.getUnitList().isEmpty()) {
            return;
        }
        // Sorting works on a copy, and the sorted copy then replaces the model's unit list. The
        // unit objects are the same ones, and each gets minUnitName set.
        List<CommodityUnit> units = new ArrayList<>(model.getUnitList());
        Collections.sort(units, new CommodityUnit.ExchangeRateComparator());
        // The default is the name of the unit with the lowest exchange rate, and a unit flagged
        // isMinUnit overrides it. For example, units 个 (rate 1, flagged) and 箱 (rate 12) both get
        // 个.
        String minUnitName = units.get(0).getUnitName();
        for (CommodityUnit unit : units) {
            if (unit.isMinUnit()) {
                minUnitName = unit.getUnitName();
                break;
            }
        }
        for (CommodityUnit unit : units) {
            unit.setMinUnitName(minUnitName);
        }
        model.setUnitList(units);
    }

    public static void formatWrapper(ModelSingleUnitWrapper wrapper) {
        if (wrapper != null) {
            formatModel(wrapper.getModel());
        }
    }

    /**
     * 单单位的选择(单位位置 + 数量)转成多单位的选择(该单位位置上的数量)
     */
    public static List<ModelMultiUnitWrapper> formatWrappers(List<ModelSingleUnitWrapper> wrappers) {
        List<ModelMultiUnitWrapper> result = new ArrayList<>();
        if (wrappers == null) {
            return result;
        }
        // Elements must be non-null: formatWrapper skips a null, but the getModel call below does
        // not.
        for (ModelSingleUnitWrapper wrapper : wrappers) {
            formatWrapper(wrapper);
            ModelMultiUnitWrapper multi = new ModelMultiUnitWrapper(wrapper.getModel());
            multi.setSelected(wrapper.isSelected());
            multi.setUnitIndex(wrapper.getUnitIndex());
            // The count goes only into the chosen unit's slot; unit index 1 with count 5 sets slot
            // 1 to 5.
            multi.setCount(wrapper.getUnitIndex(), wrapper.getCount());
            result.add(multi);
        }
        return result;
    }

    /**
     * 多单位的选择结果拆成单单位的选择: 每个填了数量(大于 0)的单位一条;
     * 一个数量都没有时按当前单位给出一条不带数量的
     */
    public static List<ModelSingleUnitWrapper> parseWrappers(List<? extends ModelSingleUnitWrapper> wrappers) {
        List<ModelSingleUnitWrapper> result = new ArrayList<>();
        if (wrappers == null) {
            return result;
        }
        for (ModelSingleUnitWrapper wrapper : wrappers) {
            // Entries already in single-unit form pass through as the same object.
            if (!(wrapper instanceof ModelMultiUnitWrapper)) {
                result.add(wrapper);
                continue;
            }
            List<BigDecimal> counts = ((ModelMultiUnitWrapper) wrapper).getCounts();
            boolean added = false;
            for (int i = 0; counts != null && i < counts.size(); i++) {
                BigDecimal count = counts.get(i);
                // Only strictly positive counts make entries: counts [0, 3, null, 2] give two
                // entries, unit 1 with 3 and unit 3 with 2.
                if (count != null && count.compareTo(BigDecimal.ZERO) > 0) {
                    result.add(single(wrapper, i, count));
                    added = true;
                }
            }
            // Goods with no positive count are still kept, on the current unit with a null count,
            // so a tick without a quantity is not lost.
            if (!added) {
                result.add(single(wrapper, wrapper.getUnitIndex(), null));
            }
        }
        return result;
    }

    /**
     * Builds a new single-unit wrapper around the same model, keeping its selected flag.
     */
    private static ModelSingleUnitWrapper single(ModelSingleUnitWrapper from, int unitIndex, BigDecimal count) {
        ModelSingleUnitWrapper single = new ModelSingleUnitWrapper(from.getModel());
        single.setSelected(from.isSelected());
        single.setUnitIndex(unitIndex);
        single.setCount(count);
        return single;
    }

    /**
     * Each tag is 10sp text on a single line, with the tag colour at alpha 0x1A (about 10%) as its
     * background.
     */
    private static TextView createTagView(ViewGroup parent, String text, int color) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setTextColor(color);
        view.setSingleLine(true);
        // 3dp converted to pixels for this screen's density; the right margin is twice that.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        view.setBackgroundColor(Color.argb(0x1A, Color.red(color), Color.green(color), Color.blue(color)));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = padding * 2;
        view.setLayoutParams(params);
        return view;
    }
}
