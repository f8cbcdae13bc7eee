/*
 * Shows one category tab of the emoji panel as an icon, inflating view_emoji_tab into itself.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnodex.im.emoji.model.entity.EmojiTab;
import com.talnodex.mgm.R;

public class EmojiTabView extends FrameLayout {

    private ImageView imageView;

    public EmojiTabView(Context context) {
        this(context, null);
    }

    public EmojiTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_emoji_tab, this);
        imageView = (ImageView) findViewById(com.talnodex.R.id.image);
    }

    public void setData(EmojiTab tab) {
        // Each call replaces the icon. The tab's getIcon value must be a drawable resource id.
        imageView.setImageResource(tab.getIcon());
    }
}
