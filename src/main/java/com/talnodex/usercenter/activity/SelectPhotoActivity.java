/*
 * Gets a photo either from a camera app or from an image picker and turns the returned image into
 * a Bitmap. The Bitmap may be cropped to a centred square, is written as a JPEG into the cache
 * directory, and the file path is returned to the caller. onClick chooses the Intent and request
 * code, and onActivityResult uses that code to pick how the Bitmap is read: the camera's "data"
 * extra, or decode of the returned Uri. centerSquare and save then finish the job. Any failure
 * along the way shows a toast and leaves the page open with no result set.
 */
package com.talnodex.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a photo for an avatar: taken with the camera or chosen from the album. With
 * "SETTING_HEADER" = "HEADER_RECT" the photo is cut to the centred square. The photo is saved in
 * the app's cache and its path returned as "cutPic" with RESULT_OK.
 */
public class SelectPhotoActivity extends UserTrackActivity implements View.OnClickListener {

    public static final String EXTRA_SETTING_HEADER = "SETTING_HEADER";
    public static final String EXTRA_HAS_RETURN_VALUE = "HAS_RETURN_VALUE";
    /**
     * EXTRA_SETTING_HEADER must carry exactly this value for the square crop; any other value or a
     * missing extra keeps the full image.
     */
    public static final String HEADER_RECT = "HEADER_RECT";
    public static final String RESULT_PATH = "cutPic";

    /**
     * Request codes that onActivityResult uses to tell which source answered.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_select_photo);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.select_photo_title));
        findViewById(R.id.btn_select_photo_camera).setOnClickListener(this);
        findViewById(R.id.btn_select_photo_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int requestCode;
        // Every id other than the camera button takes the album branch, not only the album button.
        if (v.getId() == R.id.btn_select_photo_camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            requestCode = REQUEST_ALBUM;
        }
        // Checked before starting, because startActivityForResult throws ActivityNotFoundException
        // when no app handles the Intent.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.select_photo_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no Intent, is ignored silently and the page stays
        // open.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // Without an output Uri, the camera app returns only a small thumbnail Bitmap in the
            // "data" extra, so the avatar is built from that thumbnail.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            bitmap = decode(data.getData());
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.select_photo_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The crop follows the Intent that started this page, not anything in the result.
        if (HEADER_RECT.equals(getIntent().getStringExtra(EXTRA_SETTING_HEADER))) {
            bitmap = centerSquare(bitmap);
        }
        // save returns null on a write error, which shows the same toast as a decode failure.
        String path = save(bitmap);
        if (path == null) {
            Toast.makeText(this, R.string.select_photo_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(RESULT_PATH, path);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // decodeStream returns null when the stream is not a decodable image, which the caller
            // reports as a failure.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The largest centred square of the bitmap.
     */
    static Bitmap centerSquare(Bitmap bitmap) {
        // Example: a 400x300 bitmap gives size 300, x = 50 and y = 0, so the middle 300x300 is
        // cut. A square bitmap gives both offsets 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        return Bitmap.createBitmap(bitmap, x, y, size, size);
    }

    private String save(Bitmap bitmap) {
        // The millisecond timestamp gives each save a new file name, so earlier avatars are not
        // overwritten.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Encodes as JPEG at quality 90 out of 100. The path is returned whenever no
            // IOException was thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
