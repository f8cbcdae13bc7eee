/*
 * Runs the image editor activity under Robolectric with native graphics, so bitmaps are really
 * drawn, encoded and decoded. Each test writes a small PNG with known colours into a temporary
 * folder and opens the editor on it the way a caller would. It drives the tools with clicks and
 * made-up touch sequences, saves, and checks the result intent and the saved file's pixels. Points
 * are given in the picture's own pixels and mapped through the photo view's display matrix onto
 * the screen, so the same numbers serve for checks on the saved file.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.chrisbanes.photoview.PhotoView;

import com.talnodex.mgm.R;

import com.talnodex.activity.SignedInApp;
import com.xinlan.imageeditlibrary.editimage.view.CropPanelView;
import com.xinlan.imageeditlibrary.editimage.view.StickerItem;
import com.xinlan.imageeditlibrary.editimage.view.StickerPanelView;

import org.junit.After;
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
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE mode makes Bitmap, Canvas and Matrix do real work, and every pixel check below depends on
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * TemporaryFolder makes a fresh directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The editor as the picker's preview opens it, with the picture shown. */
    private EditImageActivity open(File in, File out) throws Exception {
        // A plain host activity is set up only to call start on. The intent it launches for
        // result, with request code 1, is then taken from the shadow and opened.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.start(host, in.getPath(), out.getPath(), 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        EditImageActivity activity = SignedInApp.open(EditImageActivity.class, intent).get();
        // Returns only once the image view has a drawable, allowing up to 20 seconds.
        SignedInApp.await(() -> ((android.widget.ImageView) activity.findViewById(R.id.image_id)).getDrawable(), 20000);
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        // A short pause lets work still running finish, and the main looper's queue is then
        // drained so nothing spills into the next test.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File image() throws Exception {
        // The default picture is 4 by 2 pixels, with a white top row and a bottom row of greys 0
        // to 3.
        return image(4, 2);
    }

    /** A picture white above and grey from black to light grey left to right below. */
    private File image(int width, int height) throws Exception {
        // newFile refuses a name that already exists, so each test can make only one picture this
        // way.
        File file = folder.newFile("in.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < width; x++) {
            for (int y = height / 2; y < height; y++) {
                // The grey level is the column index mod 256, so up to width 256 each column
                // differs from its neighbour by one. In the 200-wide picture, columns 97 and 98
                // get greys 97 and 98.
                bitmap.setPixel(x, y, Color.rgb(x % 256, x % 256, x % 256));
            }
        }
        // PNG is lossless, so the pixels read back keep their exact colours.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void unchangedImageKeepsItsPath() throws Exception {
        File in = image();
        File out = new File(folder.getRoot(), "edit.png");
        EditImageActivity activity = open(in, out);
        // the crop menu left with cancel changes nothing
        activity.findViewById(R.id.tv_edit_crop).performClick();
        // The cancel button belongs to the crop menu, so it is awaited before the click.
        SignedInApp.<View>await(() -> activity.findViewById(R.id.cancel), 20000).performClick();
        // Drains the main looper so closing the crop menu finishes before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.edit_tools).isShown());
        assertTrue(activity.findViewById(R.id.image_id).isShown());
        activity.findViewById(R.id.tv_edit_save).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        // The default of true makes a missing extra fail. With nothing changed, the result must
        // report no edit and return the input path, and no output file is written.
        assertFalse(result.getBooleanExtra("image_is_edit", true));
        assertEquals(in.getPath(), result.getStringExtra("file_path"));
        assertFalse(out.exists());
    }

    /** A finger drawn across the stage, from one of the picture's points to another. */
    private static void stroke(EditImageActivity activity, float fromX, float fromY, float toX, float toY) {
        // Maps both picture points through the photo view's display matrix into screen
        // coordinates, then drags between them on the edit stage, which receives the touches.
        Matrix matrix = new Matrix();
        ((PhotoView) activity.findViewById(R.id.image_id)).getDisplayMatrix(matrix);
        float[] points = {fromX, fromY, toX, toY};
        matrix.mapPoints(points);
        drag(activity.findViewById(R.id.edit_stage), points[0], points[1], points[2], points[3]);
    }

    /** A finger put down on the view at one point, moved to another and lifted there. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Four events: down at the start, a move to the midpoint, a move to the end, and up at the
        // end, which is why the end point appears twice.
        float[] points = {fromX, fromY, (fromX + toX) / 2, (fromY + toY) / 2, toX, toY, toX, toY};
        // All events share one down time, with event times 10 ms apart; the final 0 is the meta
        // state.
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, actions[i], points[2 * i], points[2 * i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Drains the main looper so whatever the gesture posted runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first EditText under a view, used to reach the text dialog's
     * input without knowing its id; it returns null when there is none.
     */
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
        // The 200 by 100 picture is white in rows 0 to 49 and grey by column from row 50 down.
        File in = image(200, 100);
        File out = new File(folder.getRoot(), "edit.png");
        EditImageActivity activity = open(in, out);
        // with no tool chosen a finger draws nothing
        stroke(activity, 20, 30, 180, 30);

        activity.findViewById(R.id.tv_edit_line).performClick();
        // The line tool draws across row 10 from column 20 to 180, and the mosaic then runs across
        // row 75 in the grey half.
        stroke(activity, 20, 10, 180, 10);
        activity.findViewById(R.id.tv_edit_mosaic).performClick();
        stroke(activity, 20, 75, 180, 75);
        activity.findViewById(R.id.tv_edit_text).performClick();
        // The text tool opens a dialog. The test types into its field, confirms, and drains the
        // looper so the text is placed before saving.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("OK");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_edit_save).performClick();

        // This time the default is false, so the extra must be present and report an edit, and the
        // file at the output path is decoded.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("image_is_edit", false));
        Bitmap saved;
        try (FileInputStream stream = new FileInputStream(out)) {
            saved = BitmapFactory.decodeStream(stream);
        }
        assertEquals(200, saved.getWidth());
        // Point 170, 10 lies on the line and must be red. Row 30 was only crossed by the stroke
        // made with no tool, so it must still be white.
        assertEquals(Color.RED, saved.getPixel(170, 10));
        assertEquals(Color.WHITE, saved.getPixel(100, 30));
        // the mosaic's blocks make neighbouring greys one, the rows below it keep theirs
        assertEquals(saved.getPixel(97, 75), saved.getPixel(98, 75));
        // Row 99 lies below the mosaic's reach, so its columns keep greys equal to their index.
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

    /** The picture's point x, y where the editor shows it. */
    private static float[] shown(EditImageActivity activity, float x, float y) {
        // The same mapping as stroke uses, for a single point, so drags can aim at a picture
        // point.
        Matrix matrix = new Matrix();
        ((PhotoView) activity.findViewById(R.id.image_id)).getDisplayMatrix(matrix);
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * Decodes the saved output file into a bitmap for pixel checks.
     */
    private static Bitmap saved(File out) throws Exception {
        try (FileInputStream stream = new FileInputStream(out)) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    /** A picture green on its left half, blue on its right half. */
    private File halves(int width, int height) throws Exception {
        File file = folder.newFile("halves.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // Columns from width / 2 turn blue, which for a width of 400 means column 200 onwards.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /**
     * The colour the tests expect wherever a sticker covers the saved picture.
     */
    private static final int STICKER = Color.rgb(0xFF, 0xC1, 0x07);

    @Test
    public void stickersAreMovedDeletedAndDrawnIntoTheSavedPicture() throws Exception {
        File in = halves(400, 200);
        File out = new File(folder.getRoot(), "edit.png");
        EditImageActivity activity = open(in, out);
        StickerPanelView stickers = activity.findViewById(R.id.sticker_panel);
        // Touches for moving or deleting stickers are sent to the panel's parent container.
        View layers = (View) stickers.getParent();

        // the first sticker, put in the middle, is moved onto the picture's point 300, 100
        activity.findViewById(R.id.tv_edit_sticker).performClick();
        // The sticker tool adds an item to the panel's bank, and the first value is awaited
        // because it may appear later. The centre of its move region is where the drag starts.
        StickerItem first = SignedInApp.await(() -> stickers.getBank().isEmpty() ? null : stickers.getBank().values().iterator().next(), 20000);
        float[] to = shown(activity, 300, 100);
        // The sticker is dragged to where picture point 300, 100 is shown, in the blue half.
        drag(layers, first.moveRegion.centerX(), first.moveRegion.centerY(), to[0], to[1]);
        // the second one, in the middle too, is taken off by its delete corner
        activity.findViewById(R.id.tv_edit_sticker).performClick();
        assertEquals(2, stickers.getBank().size());
        // The second item is taken as index 1 of the bank's values, which relies on the bank
        // keeping the order of insertion.
        StickerItem second = new java.util.ArrayList<>(stickers.getBank().values()).get(1);
        // A tap, down and up on the same point, at the centre of the delete region should remove
        // this sticker.
        drag(layers, second.deleteRegion.centerX(), second.deleteRegion.centerY(), second.deleteRegion.centerX(), second.deleteRegion.centerY());
        assertEquals(1, stickers.getBank().size());
        activity.findViewById(R.id.tv_edit_save).performClick();

        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("image_is_edit", false));
        Bitmap saved = saved(out);
        assertEquals(400, saved.getWidth());
        // The moved sticker now covers point 300, 100, and point 190, 100, just left of the
        // border, stays green, so the deleted middle sticker left nothing behind.
        assertEquals(STICKER, saved.getPixel(300, 100));
        assertEquals(Color.GREEN, saved.getPixel(200 - 10, 100));
    }

    @Test
    public void aCroppedAndTurnedPictureTakesItsLinesAndStickersAlong() throws Exception {
        File in = halves(400, 200);
        File out = new File(folder.getRoot(), "edit.png");
        EditImageActivity activity = open(in, out);
        // a line across the blue half, a sticker in it below the line
        activity.findViewById(R.id.tv_edit_line).performClick();
        // A line at picture row 40 from column 250 to 350, and the sticker below moved to 300,
        // 140, both in the blue half.
        stroke(activity, 250, 40, 350, 40);
        activity.findViewById(R.id.tv_edit_sticker).performClick();
        StickerPanelView stickers = activity.findViewById(R.id.sticker_panel);
        StickerItem sticker = SignedInApp.await(() -> stickers.getBank().isEmpty() ? null : stickers.getBank().values().iterator().next(), 20000);
        float[] to = shown(activity, 300, 140);
        drag((View) stickers.getParent(), sticker.moveRegion.centerX(), sticker.moveRegion.centerY(), to[0], to[1]);

        // crop menu: turned a quarter to the left, then the box's bottom edge pulled up as far as it goes
        activity.findViewById(R.id.tv_edit_crop).performClick();
        // The crop panel may be missing until the crop menu builds it, so it is awaited, then its
        // first child's image, and then two seconds of looper time let delayed work run.
        CropPanelView crop = SignedInApp.await(() -> activity.getCropPanel(), 20000);
        SignedInApp.await(() -> ((android.widget.ImageView) crop.getChildAt(0)).getDrawable(), 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Stickers are expected to be hidden while cropping.
        assertFalse(stickers.isShown());
        activity.findViewById(R.id.rotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RectF box = crop.getCropRect();
        // After the quarter turn, the 400 by 200 picture stands upright in the box, so the box is
        // taller than it is wide.
        assertTrue(box.height() > box.width());
        // Drags from the box's bottom-right corner straight up to its top, pulling the bottom edge
        // up as far as the box allows.
        drag(activity.findViewById(R.id.edit_stage), box.right, box.bottom, box.right, box.top);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.confirm).performClick();
        // Confirm returns to the editing tools. Tools shown again mark that the crop has been
        // applied, and the stickers must then show too.
        SignedInApp.await(() -> activity.findViewById(R.id.edit_tools).isShown() ? true : null, 20000);
        assertTrue(stickers.isShown());
        activity.findViewById(R.id.tv_edit_save).performClick();

        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("image_is_edit", false));
        // turned left, the picture's right (blue) half is on top, its left (green) half below, cut short
        Bitmap saved = saved(out);
        // The width is 200 within 1 pixel after the turn, and the height lies strictly between 200
        // and 390, cut short of the 400 it would otherwise have.
        assertEquals(200, saved.getWidth(), 1);
        assertTrue(saved.getHeight() > 200 && saved.getHeight() < 390);
        // The top left is blue and a point near the bottom left is green, because turning left
        // brings the right half on top.
        assertEquals(Color.BLUE, saved.getPixel(10, 10));
        assertEquals(Color.GREEN, saved.getPixel(10, saved.getHeight() - 5));
        // the line (picture's 250..350 at 40) now runs down at 40, the sticker (at 300, 140) is at 140, 100
        assertEquals(Color.RED, saved.getPixel(40, 100));
        // Column 60 on the same row lies off the line, so blue there shows the line stayed thin
        // and in its place.
        assertEquals(Color.BLUE, saved.getPixel(60, 100));
        assertEquals(STICKER, saved.getPixel(140, 100));
    }
}
