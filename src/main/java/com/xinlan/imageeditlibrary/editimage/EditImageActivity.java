package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnodex.mgm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片编辑：显示 file_path 的图片，可以旋转；完成时有改动就把结果存到 extra_output（PNG），
 * 返回 RESULT_OK，image_is_edit 表示是否改过。
 */
public class EditImageActivity extends AppCompatActivity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";

    private String filePath;
    private String outputPath;
    private Bitmap bitmap;
    private int rotation;
    private ImageView imageView;

    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        filePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        imageView = findViewById(R.id.iv_edit_image);
        findViewById(R.id.tv_edit_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_edit_rotate).setOnClickListener(v -> rotate());
        findViewById(R.id.tv_edit_save).setOnClickListener(v -> save());
        EditBitmapManager.getInstance().setImagePath(filePath);
        EditBitmapManager.getInstance().loadBitmap(this, loaded -> {
            bitmap = loaded;
            imageView.setImageBitmap(loaded);
        });
    }

    private void rotate() {
        if (bitmap == null) {
            return;
        }
        rotation = (rotation + 90) % 360;
        imageView.setImageBitmap(rotated());
    }

    private Bitmap rotated() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void save() {
        Intent data = new Intent();
        data.putExtra(FILE_PATH, filePath);
        data.putExtra(EXTRA_OUTPUT, outputPath);
        boolean edited = bitmap != null && rotation != 0;
        if (edited) {
            File out = new File(outputPath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                rotated().compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                Toast.makeText(this, R.string.save_failure, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        data.putExtra(IMAGE_IS_EDIT, edited);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        EditBitmapManager.getInstance().release(filePath);
        super.onDestroy();
    }
}
