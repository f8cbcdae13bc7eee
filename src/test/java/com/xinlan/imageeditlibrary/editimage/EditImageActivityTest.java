package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.chrisbanes.photoview.PhotoView;

import com.talnodex.mgm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditImageActivity open(File in, File out) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class);
        intent.putExtra("file_path", in.getPath());
        intent.putExtra("extra_output", out.getPath());
        ActivityController<EditImageActivity> controller = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        for (int i = 0; i < 50 && !loaded(controller.get()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    private static boolean loaded(EditImageActivity activity) {
        return ((android.widget.ImageView) activity.findViewById(R.id.image_id)).getDrawable() != null;
    }

    private File image() throws Exception {
        return image(4, 2);
    }

    /** A picture white above and grey from black to light grey left to right below. */
    private File image(int width, int height) throws Exception {
        File file = folder.newFile("in.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < width; x++) {
            for (int y = height / 2; y < height; y++) {
                bitmap.setPixel(x, y, Color.rgb(x % 256, x % 256, x % 256));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void rotatedImageIsWrittenToTheOutput() throws Exception {
        File in = image();
        File out = new File(folder.getRoot(), "out/edit.png");
        EditImageActivity activity = open(in, out);
        activity.findViewById(R.id.tv_edit_rotate).performClick();
        activity.findViewById(R.id.tv_edit_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("image_is_edit", false));
        assertEquals(out.getPath(), result.getStringExtra("extra_output"));
        assertTrue(out.length() > 0);
    }

    @Test
    public void unchangedImageKeepsItsPath() throws Exception {
        File in = image();
        File out = new File(folder.getRoot(), "edit.png");
        EditImageActivity activity = open(in, out);
        activity.findViewById(R.id.tv_edit_save).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.getBooleanExtra("image_is_edit", true));
        assertEquals(in.getPath(), result.getStringExtra("file_path"));
        assertFalse(out.exists());
    }

    /** A finger drawn across the stage, from one of the picture's points to another. */
    private static void stroke(EditImageActivity activity, float fromX, float fromY, float toX, float toY) {
        View stage = activity.findViewById(R.id.edit_stage);
        Matrix matrix = new Matrix();
        ((PhotoView) activity.findViewById(R.id.image_id)).getDisplayMatrix(matrix);
        float[] points = {fromX, fromY, (fromX + toX) / 2, (fromY + toY) / 2, toX, toY};
        matrix.mapPoints(points);
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, actions[i], points[2 * i], points[2 * i + 1], 0);
            stage.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void linesMosaicAndTextAreDrawnIntoTheSavedPicture() throws Exception {
        File in = image(200, 100);
        File out = new File(folder.getRoot(), "edit.png");
        EditImageActivity activity = open(in, out);
        // with no tool chosen a finger draws nothing
        stroke(activity, 20, 30, 180, 30);

        activity.findViewById(R.id.tv_edit_line).performClick();
        stroke(activity, 20, 10, 180, 10);
        activity.findViewById(R.id.tv_edit_mosaic).performClick();
        stroke(activity, 20, 75, 180, 75);
        activity.findViewById(R.id.tv_edit_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("OK");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_edit_save).performClick();

        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("image_is_edit", false));
        Bitmap saved;
        try (FileInputStream stream = new FileInputStream(out)) {
            saved = BitmapFactory.decodeStream(stream);
        }
        assertEquals(200, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(170, 10));
        assertEquals(Color.WHITE, saved.getPixel(100, 30));
        // the mosaic's blocks make neighbouring greys one, the rows below it keep theirs
        assertEquals(saved.getPixel(97, 75), saved.getPixel(98, 75));
        assertEquals(Color.rgb(97, 97, 97), saved.getPixel(97, 99));
        assertEquals(Color.rgb(98, 98, 98), saved.getPixel(98, 99));
        // the text, in the middle of the picture
        int red = 0;
        for (int x = 60; x < 140; x++) {
            for (int y = 30; y < 50; y++) {
                int pixel = saved.getPixel(x, y);
                red += Color.red(pixel) > 200 && Color.green(pixel) < 100 ? 1 : 0;
            }
        }
        assertTrue(red > 0);
    }
}
