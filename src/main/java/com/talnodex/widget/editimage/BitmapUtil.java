package com.talnodex.widget.editimage;

import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Bitmap helpers of the image editor.
 */
public class BitmapUtil {
    /**
     * Longest side, in pixels, that an edited picture is decoded to.
     */
    public static final int MAX_SIDE = 1280;

    /**
     * Power-of-two sample size that brings the picture's longest side down to MAX_SIDE or less.
     */
    public static int calculateInSampleSize(String path) throws IOException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        return sampleSizeFor(options.outWidth, options.outHeight);
    }

    static int sampleSizeFor(int width, int height) {
        int longest = Math.max(width, height);
        int sampleSize = 1;
        while (longest / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing more can be done with a stream that fails to close.
            }
        }
    }
}
