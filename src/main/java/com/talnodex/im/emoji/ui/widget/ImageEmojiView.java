/*
 * Renders one cell of the image emoji grid. setData stores the EmojiImage and binds its picture
 * and name label. Bundled types are resolved to a drawable resource by file name, and the rest are
 * fetched from their URL through ImageLoader.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.im.emoji.model.entity.EmojiImage;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;

public class ImageEmojiView extends FrameLayout implements Bindable<EmojiImage> {

    private ImageView imageView;

    private TextView descView;

    private Context context;

    private EmojiImage emoji;

    public ImageEmojiView(Context context) {
        this(context, null);
    }

    public ImageEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void setData(EmojiImage data) {
        this.emoji = data;
        bindData();
    }

    private void bindData() {
        int resType = emoji.getResourceType();
        // Types 1 and 3 both use the drawable resource named by the file name. A type 3 item is
        // therefore shown here through that resource, while the preview popup plays the asset GIF.
        if (resType == 1 || resType == 3) {
            int drawableId = context.getResources().getIdentifier(emoji.getFileName(), "drawable", context.getPackageName());
            imageView.setImageResource(drawableId);
        } else {
            ImageLoader.with(getContext()).load(emoji.getUrl()).into(imageView);
        }

        descView.setText(emoji.getName());
    }

    private void initView(Context context) {
        // The context is kept for the resource lookups in bindData.
        this.context = context;
        inflate(context, R.layout.item_emoji_image, this);
        imageView = ((ImageView) findViewById(com.talnodex.R.id.image));
        descView = (TextView) findViewById(R.id.desc);
    }

}
