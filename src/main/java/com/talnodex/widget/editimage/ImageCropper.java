/*
 * Drives one crop on a CropImageView. load decodes a file at a reduced power-of-two sample size
 * and shows it, and setCropMode switches the frame between square and free. crop cuts the framed
 * region out of the view's current bitmap and writes it as a JPEG. release removes all callbacks
 * and messages from the handler and clears the view, which hands its bitmap to the recycle
 * listener.
 */
package com.talnodex.widget.editimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One crop session on a CropImageView: load a picture, choose square (0) or free (1) framing, and
 * write the framed part of the picture to a file.
 */
public class ImageCropper {
    public static final int MODE_SQUARE = 0;
    public static final int MODE_FREE = 1;

    private final CropImageView cropImageView;
    private final Handler handler;
    /**
     * The sample size from the last load, or 1 before any load.
     */
    private int sampleSize = 1;

    public ImageCropper(CropImageView cropImageView, Handler handler) {
        this.cropImageView = cropImageView;
        this.handler = handler;
    }

    public void load(String path) {
        try {
            // Taken from the file's header, so a 4000-pixel-wide picture gets 4 and decodes 1000
            // pixels wide.
            sampleSize = BitmapUtil.calculateInSampleSize(path);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file leaves no picture, which also empties the crop frame.
            cropImageView.setImageBitmap(null);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public void setCropMode(int mode) {
        // Any value other than MODE_SQUARE gives free framing, and the frame is reset either way.
        cropImageView.setSquare(mode == MODE_SQUARE);
    }

    /**
     * Writes the framed part of the picture at srcPath (as loaded) to dstPath as a JPEG.
     *
     * @return whether the file was written
     */
    public boolean crop(String srcPath, String dstPath) {
        Bitmap source = cropImageView.getBitmap();
        if (source == null) {
            return false;
        }
        RectF rect = cropImageView.getCropRectInImage();
        // Rounded, then clamped to the bitmap so createBitmap gets a region inside it. For a
        // 1000-px-wide bitmap and a frame with left 900.4 and width 150.2, left is 900 and width
        // is min(100, 150) = 100.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int width = Math.min(source.getWidth() - left, Math.round(rect.width()));
        int height = Math.min(source.getHeight() - top, Math.round(rect.height()));
        // An empty frame, or one off the picture, writes nothing.
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dstPath);
            // Quality 90. compress reports whether encoding succeeded, and the stream is closed in
            // finally on every path.
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            BitmapUtil.closeQuietly(fos);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        cropImageView.clear();
    }
}
