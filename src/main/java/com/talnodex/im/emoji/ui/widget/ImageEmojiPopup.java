/*
 * Preview bubble for image emoji. bindData chooses between a still drawable and an animated GIF by
 * the EmojiImage resource type. showAt places the bubble directly above the tapped cell, centered
 * on it. For types 1 and 3, exactly one of the two views is left visible.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnodex.im.emoji.model.entity.EmojiImage;
import com.talnodex.im.utils.GifLoader;
import com.talnodex.mgm.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

public class ImageEmojiPopup extends EmojiPopup<EmojiImage> {

    GifImageView gifView;

    ImageView imageView;

    public ImageEmojiPopup(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.popwindow_image_emoji;
    }

    @Override
    void initViews(View contentView) {
        gifView = (GifImageView) contentView.findViewById(R.id.gif);
        imageView = (ImageView) contentView.findViewById(com.talnodex.R.id.image);
    }

    @Override
    void bindData() {
        // Type 1 is a bundled drawable looked up by file name at runtime, and type 3 is a GIF read
        // from assets. Any other type changes neither view, so the previous content stays.
        int resType = data.getResourceType();
        if (resType == 1) {
            imageView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            // getIdentifier returns 0 when no drawable has that name.
            int drawableId = context.getResources().getIdentifier(data.getFileName(), "drawable", context.getPackageName());
            imageView.setImageResource(drawableId);
        } else if (resType == 3) {
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);

            String fileName = data.getFileName();
            try {
                // The file name maps to an asset path, e.g. "x" becomes "emoji/resource/x.gif". A
                // failed load is logged and leaves the GIF view empty.
                GifLoader.load(gifView, context.getAssets(), "emoji/resource/" + fileName + ".gif");
            } catch (IOException e) {
                e.printStackTrace();
                gifView.setImageDrawable(null);
            }
        }
    }

    @Override
    void showAt(View parent) {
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

        // Unlike the default popup there is no extra offset, so the bubble's bottom meets the
        // parent's top. Take a parent at (100, 500) with width 80 and content 120x150: x = 100 +
        // 40 - 60 = 80 and y = 500 - 150 = 350.
        popupWindow.showAtLocation(parent,
                Gravity.NO_GRAVITY,
                itemViewLocationOnScreen[0] + parent.getWidth() / 2 - popContentWidth / 2,
                itemViewLocationOnScreen[1] - popContentHeight);
    }
}
