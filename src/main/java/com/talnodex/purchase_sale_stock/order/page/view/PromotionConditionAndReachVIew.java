/*
 * Lays out a promotion's tag, condition text and reach text as three small text views in a row.
 * Each setPromotion variant maps its source to an id and three strings and calls bind, which sets
 * the texts and then calls refreshVisibility. A part shows only when its display option is on and
 * its text is non-empty. setDisplayOptions and its two alias methods change the options and
 * refresh at once, and a tap on the row reports promotionId when it is greater than 0.
 */
package com.talnodex.purchase_sale_stock.order.page.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.PromotionModel;

import java.util.List;

import cn.talnodex.promotion.Promotion;

/**
 * 一条促销的显示: 标签、促销条件(文案)、达成情况(已满足/还差多少).
 * 三部分各自可显示或隐藏(setDisplayOptions); 设置了点击监听时点击整条回调促销 id.
 */
public class PromotionConditionAndReachVIew extends LinearLayout {
    private final TextView tagView;
    private final TextView conditionView;
    private final TextView reachView;
    private boolean showTag = true;
    private boolean showCondition = true;
    private boolean showReach = true;
    /**
     * 0 marks a promotion that reports no taps; bind sets this id on every content change.
     */
    private long promotionId;
    private PromotionClickListener clickListener;

    public PromotionConditionAndReachVIew(Context context) {
        this(context, null);
    }

    public PromotionConditionAndReachVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tagView = createText(context, 0xFFF5A623);
        conditionView = createText(context, 0xFF333333);
        reachView = createText(context, 0xFFE15151);
        addView(tagView);
        addView(conditionView);
        addView(reachView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported for id 0, which null promotions and the order-form
                // setPromotion always bind.
                if (clickListener != null && promotionId > 0) {
                    clickListener.onClick(promotionId);
                }
            }
        });
    }

    private static TextView createText(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A right gap of 4 dp converted to pixels for the screen, for example 8 px at a density of
        // 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        view.setPadding(0, 0, padding, 0);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    public void setPromotionClickListener(PromotionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 标签、条件、达成情况各自是否显示
     */
    public void setDisplayOptions(boolean showTag, boolean showCondition, boolean showReach) {
        this.showTag = showTag;
        this.showCondition = showCondition;
        this.showReach = showReach;
        refreshVisibility();
    }

    public void setDisplayFlags(boolean showTag, boolean showCondition, boolean showReach) {
        setDisplayOptions(showTag, showCondition, showReach);
    }

    public void setShowOptions(boolean showTag, boolean showCondition, boolean showReach) {
        setDisplayOptions(showTag, showCondition, showReach);
    }

    public void setPromotion(Promotion promotion) {
        // Null clears all three texts and the id, which leaves every part hidden.
        if (promotion == null) {
            bind(0, null, null, null);
            return;
        }
        bind(promotion.getPromotionId(), promotion.getTag(), join(promotion.getPromotionText()), reachText(promotion.getReachText(), promotion.getNextText()));
    }

    public void setPromotion(PromotionModel promotion) {
        if (promotion == null) {
            bind(0, null, null, null);
            return;
        }
        // A PromotionModel gives no tag here, so the tag view stays hidden.
        bind(promotion.getPromotionId(), null, join(promotion.getPromotionText()), reachText(promotion.getReachText(), promotion.getNextText()));
    }

    /**
     * 订单上的促销: 标签、标签编号、促销文案、达成文字、下一档文字、促销类型
     */
    public void setPromotion(String tag, int tagCode, List<String> promotionText, String reachText, String nextText, String type) {
        // Binds id 0, so a tap on this row reports nothing.
        bind(0, tag, join(promotionText), reachText(reachText, nextText));
    }

    public void showPromotion(Promotion promotion) {
        setPromotion(promotion);
    }

    public void showPromotionModel(PromotionModel promotion) {
        setPromotion(promotion);
    }

    private void bind(long id, String tag, String condition, String reach) {
        promotionId = id;
        // The texts are set before refreshVisibility, because it decides visibility from the
        // current text.
        tagView.setText(tag);
        conditionView.setText(condition);
        reachView.setText(reach);
        refreshVisibility();
    }

    private void refreshVisibility() {
        tagView.setVisibility(showTag && !TextUtils.isEmpty(tagView.getText()) ? VISIBLE : GONE);
        conditionView.setVisibility(showCondition && !TextUtils.isEmpty(conditionView.getText()) ? VISIBLE : GONE);
        reachView.setVisibility(showReach && !TextUtils.isEmpty(reachView.getText()) ? VISIBLE : GONE);
    }

    private static String join(List<String> texts) {
        // Null or empty gives null, which hides the condition view.
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        // Joined with a full-width semicolon, so ["A", "B"] gives "A；B".
        return TextUtils.join("；", texts);
    }

    /**
     * 已满足的档位在前, 下一档的提示在后
     */
    private static String reachText(String reach, String next) {
        // An empty reach gives next as it is, which may itself be empty, and an empty next gives
        // reach alone; otherwise "R" and "N" give "R，N" with a full-width comma.
        if (TextUtils.isEmpty(reach)) {
            return next;
        }
        return TextUtils.isEmpty(next) ? reach : reach + "，" + next;
    }
}
