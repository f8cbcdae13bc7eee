/*
 * Shows a preview bubble for a standard emoji. The base class inflates the layout and calls
 * initViews once. Each show then binds an EmojiItem's image and its name without brackets, and
 * places the bubble centered over the tapped view. The image is a file path that EmojiManager
 * resolves from category and code, decoded by EmojiUtils.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.im.emoji.EmojiManager;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.mgm.R;

public class DefaultEmojiPopup extends EmojiPopup<DefaultEmojiView.EmojiItem> {

    ImageView iconView;

    TextView descView;

    public DefaultEmojiPopup(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.popwindow_default_emoji;
    }

    @Override
    void initViews(View contentView) {
        iconView = (ImageView) contentView.findViewById(com.talnodex.R.id.image);
        descView = (TextView) contentView.findViewById(R.id.desc);
    }

    @Override
    void bindData() {
        String code = data.getCode();
        EmojiManager emojiManager = EmojiManager.getInstance(context);
        String path = emojiManager.getEmojiPath(data.getCategory(), code);
        // When the path is empty the icon keeps whatever the previous show bound, because one
        // popup instance is reused across shows. A decode failure clears the icon instead.
        if (!TextUtils.isEmpty(path)) {
            try {
                Drawable drawable = EmojiUtils.getDrawable(context, path);
                iconView.setImageDrawable(drawable);
            } catch (Exception e) {
                iconView.setImageDrawable(null);
            }
        }

        String name = data.getName();
        if (!TextUtils.isEmpty(name)) {
            // Names wrapped in brackets lose them for display. For example, "[smile]" becomes
            // "smile" and "[]" becomes an empty string. Null or empty names reach setText
            // unchanged.
            if (name.startsWith("[") && name.endsWith("]")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        descView.setText(name);
    }

    @Override
    void showAt(View parent) {
        // Dismissing first lets a second show move the bubble to the new parent. The null check
        // comes after the dismiss, so a null parent still closes any open bubble before throwing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (parent == null) {
            throw new IllegalStateException("parentView is null,please setParentView");
        }

        int itemViewLocationOnScreen[] = new int[2];
        parent.getLocationOnScreen(itemViewLocationOnScreen);

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popContentWidth = contentView.getMeasuredWidth();
        int popContentHeight = contentView.getMeasuredHeight();

        // The bubble is centered on the parent horizontally, and its bottom sits 10 px below the
        // parent's bottom. Take a parent at screen (100, 500) sized 80x80 with content 120x150: x
        // = 100 + 40 - 60 = 80 and y = 500 - 150 + 80 + 10 = 440.
        popupWindow.showAtLocation(parent,
                Gravity.NO_GRAVITY,
                itemViewLocationOnScreen[0] + parent.getWidth() / 2 - popContentWidth / 2,
                itemViewLocationOnScreen[1] - popContentHeight + parent.getHeight() + 10);
    }
}
