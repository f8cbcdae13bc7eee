/*
 * Lays its child views out in a row and, as each one is added, turns it into a menu item whose
 * click reports its current position to a single callback.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.select_goods.inner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 选商品页的筛选菜单栏(分类、品牌、状态): 横向排列的菜单项, 点击第几项即回调第几项。
 */
public class FilterMenuView extends LinearLayout {
    private Callback callback;

    public FilterMenuView(Context context) {
        this(context, null);
    }

    public FilterMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The index is computed on each click with indexOfChild, so removing or reordering children
     * shifts it; this listener replaces any the child already had.
     */
    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, clicks are ignored.
                if (callback != null) {
                    callback.onMenuClick(indexOfChild(child));
                }
            }
        });
    }

    public interface Callback {
        void onMenuClick(int index);
    }
}
