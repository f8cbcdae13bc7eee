package com.talnodex.widget.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

/**
 * One-line text of chosen items: their names joined by "、", cut with an ellipsis at the end
 * when they do not fit. No items shows no text.
 */
public class AutoEllipsisTextView extends TextView {

    public AutoEllipsisTextView(Context context) {
        this(context, null);
    }

    public AutoEllipsisTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoEllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setAutoEllipsisData(List<?> items) {
        setText(joinNames(items));
    }

    static String joinNames(List<?> items) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            String name;
            if (item instanceof MenuItem) {
                name = ((MenuItem) item).getName();
            } else if (item instanceof EllipsisItem) {
                name = ((EllipsisItem) item).getEllipsisText();
            } else {
                name = item == null ? null : item.toString();
            }
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(name);
        }
        return builder.toString();
    }

    /**
     * An item the view can show; its text defaults to toString().
     */
    public interface EllipsisItem {
        default String getEllipsisText() {
            return toString();
        }
    }
}
