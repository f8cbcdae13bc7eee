/*
 * Builds a small card in code: a bold 18sp value line over a 12sp title, centred in a vertical
 * LinearLayout. setInfo fills both lines from an Info made with create.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.list.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cost card of the goods in/out summary: the amount (with its unit) in the card's colour over
 * its title.
 */
public class GoodsCostItemView extends LinearLayout {
    private final TextView valueView;
    private final TextView titleView;

    public GoodsCostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        valueView = new TextView(context);
        valueView.setTextSize(18);
        valueView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView = new TextView(context);
        titleView.setTextSize(12);
        addView(valueView);
        addView(titleView);
    }

    public void setInfo(Info info) {
        // Value and unit are joined with no space, so "1.25" and "万" show as "1.25万".
        valueView.setText(info.value + info.unit);
        // color is a colour int, as setTextColor takes it, not a resource id.
        valueView.setTextColor(info.color);
        titleView.setText(info.title);
    }

    public static class Info {
        private String value;
        private String unit;
        private String title;
        private int color;

        /**
         * This is the only way to fill an Info, since its fields have no setters.
         */
        public static Info create(String value, String unit, String title, int color) {
            Info info = new Info();
            info.value = value;
            info.unit = unit;
            info.title = title;
            info.color = color;
            return info;
        }
    }
}
