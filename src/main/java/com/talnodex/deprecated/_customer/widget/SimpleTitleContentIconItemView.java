/*
 * Inflates a fixed item layout holding a title, a link-aware content text and an icon into this
 * FrameLayout, and exposes chained setters that each return this so calls can be strung together.
 */
package com.talnodex.deprecated._customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;

public class SimpleTitleContentIconItemView extends FrameLayout {

    private TextView setTitle;
    private ClickableLinksTextView contentView;
    private ImageView iconView;

    public SimpleTitleContentIconItemView(Context context) {
        this(context, null);
    }

    public SimpleTitleContentIconItemView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so no theme attribute supplies a default style.
        this(context, attrs, -1);
    }

    public SimpleTitleContentIconItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_simple_title_content_icon_item, this);
        // Sizes the inflated layout to full width and its own content height, whatever params the
        // XML gave it.
        view.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The title id comes from com.talnodex.api's R, not this module's R.
        setTitle = (TextView) view.findViewById(com.talnodex.api.R.id.tv_title);
        contentView = (ClickableLinksTextView) view.findViewById(R.id.tv_content);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
    }

    public SimpleTitleContentIconItemView setTitle(String title) {
        setTitle.setText(title);
        return this;
    }

    public SimpleTitleContentIconItemView setContent(String content) {
        // Uses the same fixed arguments, 15 and true, that the follow-record detail screen passes
        // for its content text.
        contentView.setLinksText(content, 15, true);
        return this;
    }

    public SimpleTitleContentIconItemView setIconVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden icon frees its space in the row.
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
