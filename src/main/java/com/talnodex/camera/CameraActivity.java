/*
 * Takes one photo with the system camera. onCreate picks a timestamped file in the target
 * directory and launches the camera to write into it. The chosen path is kept across recreation
 * through the saved state. onActivityResult returns the path only when the camera reported OK and
 * the file is non-empty; otherwise it deletes the file and returns cancelled. With no camera app,
 * a toast is shown and the page finishes cancelled.
 */
package com.talnodex.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnodex.mgm.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍一张照片：用系统相机拍到 "imgfilepath" 给出的目录（未给时用应用的图片目录），成功时以 "imgfilepath" 返回照片路径；
 * 取消或失败时不带数据返回。
 */
public class CameraActivity extends Activity {
    public static final String KEY_PATH = "imgfilepath";
    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_FILE = "camera_file";

    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera is already running for this page, so only the path is restored
        // and no second capture starts.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(STATE_FILE);
            return;
        }
        File dir = directory();
        dir.mkdirs();
        // Names are precise to the second and use Locale.US digits; two captures in the same
        // second get the same name.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        filePath = file.getAbsolutePath();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.meiyouxiangji, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private File directory() {
        String dir = getIntent().getStringExtra(KEY_PATH);
        if (!TextUtils.isEmpty(dir)) {
            return new File(dir);
        }
        File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, and the app's
        // internal files directory is used instead.
        return pictures != null ? pictures : new File(getFilesDir(), "pictures");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_FILE, filePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File file = filePath == null ? null : new File(filePath);
        // A missing file has length 0, so an OK result without a written photo is treated like a
        // cancel.
        if (resultCode == RESULT_OK && file != null && file.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_PATH, filePath));
        } else {
            if (file != null) {
                // A cancelled or failed capture leaves no empty or partial file behind.
                file.delete();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
