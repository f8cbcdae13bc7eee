/*
 * Inflates a fixed layout into this LinearLayout and offers setters that change that layout's icon
 * and message; until a setter is called, both show whatever the layout file gives them.
 */
package com.talnodex.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Empty or failed page: an icon above a message.
 */
public class EmptyView extends LinearLayout {
    private final ImageView iconView;
    private final TextView msgView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views its children, which is why the two
        // lookups below must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.view_page_status_empty, this, true);
        iconView = (ImageView) findViewById(R.id.iv_empty_icon);
        msgView = (TextView) findViewById(R.id.tv_empty_text);
    }

    public void setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public void setMsg(@StringRes int resId) {
        msgView.setText(resId);
    }

    public void setMsg(CharSequence msg) {
        msgView.setText(msg);
    }
}
