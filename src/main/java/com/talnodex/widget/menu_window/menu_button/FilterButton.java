package com.talnodex.widget.menu_window.menu_button;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.lib.widgets.R;

/**
 * Filter bar button that opens the filter page: a funnel icon, highlighted while filters are set.
 */
public class FilterButton extends MenuButton {

    public FilterButton(Context context) {
        super(context);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getOpenIcon() {
        return R.drawable.widget_ic_filter_active;
    }

    @Override
    protected int getClosedIcon() {
        return isActive() ? R.drawable.widget_ic_filter_active : R.drawable.widget_ic_filter;
    }
}
