/*
 * Renders one cell of the standard emoji grid. setData maps an EmojiItem to an image: the reserved
 * code "key_delete" gets the delete icon, and any other code gets a drawable decoded from the path
 * EmojiManager gives for the item's category and code. EmojiItem carries a category and code fixed
 * at construction plus an optional display name. The cell ignores that name, while the preview
 * popup shows it.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnodex.im.emoji.EmojiManager;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.mgm.R;

public class DefaultEmojiView extends FrameLayout implements Bindable<DefaultEmojiView.EmojiItem> {

    ImageView imageView;

    public DefaultEmojiView(Context context) {
        this(context, null);
    }

    public DefaultEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_emoji, this);
        imageView = ((ImageView) this.findViewById(com.talnodex.mgm.R.id.iv_expression));
    }

    @Override
    public void setData(EmojiItem data) {
        String code = data.getCode();
        // The delete key has no emoji file behind it, so it skips the path lookup entirely.
        if (!"key_delete".equals(code)) {

            EmojiManager emojiManager = EmojiManager.getInstance(getContext());
            String path = emojiManager.getEmojiPath(data.getCategory(), code);
            // An empty path or a failed decode leaves the previous drawable in place, which
            // matters when the view is reused for another item.
            if (!TextUtils.isEmpty(path)) {
                try {
                    Drawable drawable = EmojiUtils.getDrawable(getContext(), path);
                    imageView.setImageDrawable(drawable);
                } catch (Exception e) {
                }
            }
        } else {
            imageView.setImageResource(com.talnodex.mgm.R.drawable.expression_delete);
        }
    }


    public static class EmojiItem {
        private String name;
        private String category;
        private String code;

        public EmojiItem(String category, String code) {
            this.category = category;
            this.code = code;
        }

        public String getCategory() {
            return category;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
