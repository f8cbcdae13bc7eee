/*
 * Opens an emoji image from assets and decodes it into a Drawable, turning a failed decode into an
 * IOException.
 */
package com.talnodex.im.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 表情图片读取
 */
public class EmojiUtils {

    /**
     * @param path assets中的表情图路径（见EmojiManager.getEmojiPath）
     */
    public static Drawable getDrawable(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            Drawable drawable = Drawable.createFromStream(in, path);
            // createFromStream returns null when the data cannot be decoded; throwing means
            // callers never receive null, and try-with-resources still closes the stream.
            if (drawable == null) {
                throw new IOException("not an image: " + path);
            }
            return drawable;
        }
    }
}
