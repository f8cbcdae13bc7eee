/*
 * A text toggle that flips its collapsed state on each tap. It shows R.string.zhankai while
 * collapsed and R.string.shouqi otherwise, then tells an optional OnCollapseListener the new
 * state.
 */
package com.talnodex.purchase_sale_stock.order.page.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talnodex.mgm.R;

/**
 * 收起/展开开关: 点击切换状态, 显示下一步可做的操作, 并通知 OnCollapseListener。
 */
public class CollapseView extends AppCompatTextView {
    /**
     * Starts false; only a tap changes it, as setCollapsed is private.
     */
    private boolean collapsed;
    private OnCollapseListener collapseListener;

    public CollapseView(Context context) {
        this(context, null);
    }

    public CollapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFF1E88E5);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        updateText();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state and text change first, so the listener gets the value after the flip.
                setCollapsed(!collapsed);
                if (collapseListener != null) {
                    collapseListener.onCollapse(collapsed);
                }
            }
        });
    }

    public void setCollapseListener(OnCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        updateText();
    }

    private void updateText() {
        setText(collapsed ? R.string.zhankai : R.string.shouqi);
    }

    public interface OnCollapseListener {
        void onCollapse(boolean collapsed);
    }
}
