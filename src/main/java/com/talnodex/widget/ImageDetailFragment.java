/*
 * Builds its page view in code. onCreateView reads the URL from the arguments, creates a touch
 * image view and loads the picture into it. Saving and sharing both go through writeImage, which
 * compresses the view's current bitmap into a new JPEG in a given folder and returns that file or
 * null. The listener and the view are plain fields, so a tap before setListener is ignored and
 * getBitmap gives null until onCreateView has run.
 */
package com.talnodex.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnodex.lib.image.ImageLoader;
import com.talnodex.lib.widgets.R;
import com.talnodex.widget.editimage.BitmapUtil;
import com.talnodex.widget.editimage.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One page of the picture viewer: the picture (a URL or a local path) fitted into the page. A tap
 * goes to the listener; the picture can be saved to the gallery folder or shared.
 */
public class ImageDetailFragment extends Fragment {
    private String url;
    private ImageViewTouchBase imageView;
    private ImageDetailListener listener;

    /**
     * The values travel in the fragment arguments, so they are still there when the system
     * recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String url, boolean cancelable, boolean autoScaleWidth) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("autoScaleWidth", autoScaleWidth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments() != null ? getArguments().getString("url") : null;
        imageView = new ImageViewTouchBase(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImgClick(v);
                }
            }
        });
        // A path naming an existing file is loaded as a file; any other non-null string goes to
        // the loader as a URL, and null loads nothing.
        if (url != null && new File(url).exists()) {
            ImageLoader.with(this).load(new File(url)).into(imageView);
        } else if (url != null) {
            ImageLoader.with(this).load(url).into(imageView);
        }
        return imageView;
    }

    public void setListener(ImageDetailListener listener) {
        this.listener = listener;
    }

    public ImageViewTouchBase getImageView() {
        return imageView;
    }

    public Bitmap getBitmap() {
        return imageView != null ? imageView.getBitmap() : null;
    }

    /**
     * Writes the picture into the pictures folder and says where.
     */
    public void saveImage() {
        // The picture goes into a "talnodex" folder under the shared pictures directory; on
        // success the toast shows the file's full path.
        File file = writeImage(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "talnodex"));
        // The fragment may be detached once the file is written, and then no toast is shown.
        if (getContext() != null) {
            Toast.makeText(getContext(), file != null ? getString(R.string.tupianyibaocunzhi, file.getAbsolutePath())
                    : getString(R.string.baocunshibai), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the picture: within this app when inApp, else with any app.
     */
    public void share(boolean inApp) {
        if (getContext() == null) {
            return;
        }
        // The file is written into a "share" folder of the app's external cache and handed over as
        // a file URI.
        File file = writeImage(new File(getContext().getExternalCacheDir(), "share"));
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (inApp) {
            // Limiting the intent to this app's package sends it only to this app's own activities
            // that accept ACTION_SEND with an image.
            intent.setPackage(getContext().getPackageName());
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.fenxiang)));
        }
    }

    private File writeImage(File dir) {
        Bitmap bitmap = getBitmap();
        // No picture yet, or a folder that neither exists nor can be made, gives null, which both
        // callers treat as failure.
        if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // The current time in milliseconds names the file, so each save makes a new file rather
        // than replacing one.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, after success or after an IOException.
            BitmapUtil.closeQuietly(fos);
        }
    }

    public interface ImageDetailListener {
        void onImgClick(View view);
    }
}
