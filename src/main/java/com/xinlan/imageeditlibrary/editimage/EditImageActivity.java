/*
 * Runs the editing screen. It registers the start path with EditBitmapManager, decodes it off the
 * main thread, then hands the picture to the photo view and the mosaic panel. Every change of the
 * photo view's display matrix is copied to the line, mosaic, text and sticker layers, so their
 * records stay over the picture they belong to. The crop menu calls back through switchMenu,
 * showCropPanel and replaceMainBitmap. On save, the layers are painted onto a copy of the picture
 * and written as PNG only when something changed; onDestroy frees the shared picture.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.talnodex.mgm.R;
import com.xinlan.imageeditlibrary.editimage.fragment.CropRotateMenuFragment;
import com.xinlan.imageeditlibrary.editimage.view.CropPanelView;
import com.xinlan.imageeditlibrary.editimage.view.EditManagerStageLayout;
import com.xinlan.imageeditlibrary.editimage.view.StickerPanelView;
import com.xinlan.imageeditlibrary.editimage.view.TextPanelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片编辑：显示 file_path 的图片，可以涂鸦、打马赛克、加文字（编辑面板在 EditManagerStageLayout 上）、
 * 贴纸（StickerPanelView）和裁剪旋转（菜单 CropRotateMenuFragment）；完成时有改动就把结果存到
 * extra_output（PNG），返回 RESULT_OK，image_is_edit 表示是否改过。
 */
public class EditImageActivity extends AppCompatActivity {
    /**
     * Keys used both by start and by the result Intent from save, which echoes FILE_PATH and
     * EXTRA_OUTPUT back unchanged.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";

    private String filePath;
    private String outputPath;
    /**
     * Null until the load callback runs, and still null if the file could not be decoded; crop,
     * stickers and saving do nothing while it is null.
     */
    private Bitmap bitmap;
    /**
     * Set only by replaceMainBitmap; a crop alone counts as an edit when saving.
     */
    private boolean cropped;
    private EditManagerStageLayout stage;
    private StickerPanelView stickerPanel;
    private PhotoView imageView;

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
        stage = findViewById(R.id.edit_stage);
        imageView = stage.getPhotoView();
        stickerPanel = findViewById(R.id.sticker_panel);
        // the panels draw in the picture's pixels, shown through the picture's matrix
        imageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // A fresh matrix is filled on each change, and every layer receives the same
                // display matrix so they all move with the picture.
                Matrix matrix = new Matrix();
                imageView.getDisplayMatrix(matrix);
                stage.getLinePanelView().updateMatrix(matrix);
                stage.getMosaicPanelView().updateMatrix(matrix);
                stage.getTextPanelView().updateMatrix(matrix);
                stickerPanel.updateMatrix(matrix);
            }
        });
        findViewById(R.id.tv_edit_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_edit_line).setOnClickListener(v -> stage.showLinePanel());
        findViewById(R.id.tv_edit_mosaic).setOnClickListener(v -> stage.showMosaicPanel());
        findViewById(R.id.tv_edit_text).setOnClickListener(v -> inputText());
        findViewById(R.id.tv_edit_sticker).setOnClickListener(v -> addSticker());
        findViewById(R.id.tv_edit_crop).setOnClickListener(v -> switchMenu(1));
        findViewById(R.id.tv_edit_save).setOnClickListener(v -> save());
        // The path must be set before loadBitmap, because the background getBitmap decodes
        // whatever path is current when it runs.
        EditBitmapManager.getInstance().setImagePath(filePath);
        EditBitmapManager.getInstance().loadBitmap(this, loaded -> {
            bitmap = loaded;
            imageView.setImageBitmap(loaded);
            stage.getMosaicPanelView().setBitmap(loaded);
        });
    }

    private void inputText() {
        final EditText input = new EditText(this);
        input.setHint(R.string.shuruwenzi);
        new AlertDialog.Builder(this)
                .setTitle(R.string.wenzi)
                .setView(input)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(R.string.queding, (dialog, which) -> {
                    // Trimmed input that is empty adds no text.
                    String text = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        stage.showTextPanel();
                        // The size is 24 scaled pixels given in screen pixels, for example 48 when
                        // scaledDensity is 2.
                        stage.getTextPanelView().addText(text, Color.RED, 24 * getResources().getDisplayMetrics().scaledDensity);
                    }
                })
                .show();
    }

    private void addSticker() {
        // Stickers are added only once the picture has loaded.
        if (bitmap != null) {
            stickerPanel.addSticker(BitmapFactory.decodeResource(getResources(), R.drawable.edit_sticker));
        }
    }

    /** Menu 0 is the tool bar over the picture, menu 1 the crop and rotate menu over the crop panel. */
    public void switchMenu(int index) {
        FragmentManager fragments = getSupportFragmentManager();
        Fragment menu = fragments.findFragmentById(R.id.edit_menu);
        // Only index 1 opens the crop menu; any other index returns to the tool bar.
        if (index == 1) {
            if (bitmap == null) {
                return;
            }
            findViewById(R.id.edit_tools).setVisibility(View.GONE);
            findViewById(R.id.edit_menu).setVisibility(View.VISIBLE);
            fragments.beginTransaction().replace(R.id.edit_menu, CropRotateMenuFragment.newInstance()).commit();
        } else {
            // Leaving the crop menu removes its fragment if there is one, hides every stage panel
            // and shows the stickers again, which showCropPanel had hidden.
            if (menu != null) {
                fragments.beginTransaction().remove(menu).commit();
            }
            findViewById(R.id.edit_menu).setVisibility(View.GONE);
            findViewById(R.id.edit_tools).setVisibility(View.VISIBLE);
            stage.hideAllPanels();
            stickerPanel.setVisibility(View.VISIBLE);
        }
    }

    public void showCropPanel() {
        stickerPanel.setVisibility(View.GONE);
        stage.showCropPanel();
    }

    public CropPanelView getCropPanel() {
        return stage.getCropPanelView();
    }

    public PhotoView getMainImage() {
        return imageView;
    }

    /** The cropped picture takes the place of the edited one; the layers follow through applyCrop. */
    public void replaceMainBitmap(Bitmap cropped) {
        // The manager gets the crop too, so its getBitmap returns it and release recycles it; the
        // mosaic rebuilds its blocks from the new picture.
        this.bitmap = cropped;
        this.cropped = true;
        EditBitmapManager.getInstance().setBitmap(cropped);
        stage.getMosaicPanelView().setBitmap(cropped);
        imageView.setImageBitmap(cropped);
    }

    public EditManagerStageLayout getDrawLayer() {
        return stage;
    }

    public StickerPanelView getStickerLayer() {
        return stickerPanel;
    }

    public TextPanelView getTextLayer() {
        return stage.getTextPanelView();
    }

    private boolean hasDrawing() {
        // A single record in any layer is enough to count as drawing.
        return !stage.getLinePanelView().getRecord().isEmpty() || !stage.getMosaicPanelView().getRecord().isEmpty()
                || !stage.getTextPanelView().getRecord().isEmpty() || !stickerPanel.getBank().isEmpty();
    }

    /** The picture with the mosaic, the lines, the texts and the stickers drawn on it. */
    private Bitmap drawn() {
        // Without drawings the picture itself is written, so a crop alone saves the cropped bitmap
        // as it is.
        if (!hasDrawing()) {
            return bitmap;
        }
        // The layers paint onto a mutable copy in picture pixels, in the order mosaic, lines,
        // texts, stickers, so each later layer covers the earlier ones.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        stage.getMosaicPanelView().drawOn(canvas);
        stage.getLinePanelView().drawOn(canvas);
        stage.getTextPanelView().drawOn(canvas);
        stickerPanel.drawOn(canvas);
        return result;
    }

    private void save() {
        Intent data = new Intent();
        data.putExtra(FILE_PATH, filePath);
        data.putExtra(EXTRA_OUTPUT, outputPath);
        // An unedited picture writes no file and still returns RESULT_OK, with IMAGE_IS_EDIT
        // false.
        boolean edited = bitmap != null && (cropped || hasDrawing());
        if (edited) {
            File out = new File(outputPath);
            // A bare file name has no parent, so no directories are made for it.
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect on it.
                drawn().compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                // On a write error the screen stays open and no result is set.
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
        // Frees the picture only if this path is still the manager's current one.
        EditBitmapManager.getInstance().release(filePath);
        super.onDestroy();
    }
}
