/*
 * Drives the picture picker screen under Robolectric against a fake media store of three small
 * files, each test clicking the grid's real cells and reading back what the picker returns. setUp
 * writes the files and then registers DevicePictures under the media-store authority; the
 * provider's query reads the static paths array, so paths must be filled before any picker opens.
 * The tests rely on the grid holding a camera cell at position 0 followed by the pictures newest
 * first. They check preselection, the selection limit, the camera and editor results, and the
 * "all_path" array handed back. tearDown drains the main looper and clears the presenter's static
 * state.
 */
package com.talnodex.picselect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.github.chrisbanes.photoview.PhotoView;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.camera.CameraActivity;
import com.talnodex.mgm.R;
import com.talnodex.modularization.activity.ActivityStarterImpl;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture picker over the pictures on the phone (three files and their media-store rows, newest
 * first): preselection, the camera cell, the limit, and the paths returned to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {
    /**
     * Static because Robolectric builds the content provider itself, so the provider can only
     * reach the files this test wrote through a static field; setUp reassigns it before each test.
     */
    private static String[] paths;
    private SignedInApp app;

    /** The phone's media store: one row per picture, newest first as the query asks. */
    public static class DevicePictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the three columns the picker is read for are offered; the projection, selection
            // and sort order passed in are ignored, so the row order below is the only order the
            // picker gets.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED});
            for (int i = 0; i < paths.length; i++) {
                // DATE_ADDED is 300 - 100 * i, so pic0 gets 300, pic1 200 and pic2 100, and the
                // rows are already newest first. After the camera cell, pic0 sits at grid position
                // 1, pic1 at 2 and pic2 at 3, which is what the tests' cell positions assume.
                cursor.addRow(new Object[]{paths[i], new File(paths[i]).getName(), 300 - 100 * i});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // The files live under the app's external files directory so they exist on Robolectric's
        // file system; mkdirs tolerates the folder already being there from a previous test.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        paths = new String[3];
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "pic" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            paths[i] = file.getAbsolutePath();
        }
        // Registered only after paths is filled, so the first query from any picker already sees
        // all three rows.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // runs ButterKnife's posted re-enable of clicks, which is static and outlives the test
        shadowOf(Looper.getMainLooper()).idle();
        // The presenter keeps static state, so it is destroyed here; otherwise the next test's
        // picker would start with this test's selection.
        ImageSelectorPresenter.destroy();
        app.stop();
    }

    /**
     * Builds the picker from the very intent the app produced, so the extras under test are the
     * app's own rather than ones made up here.
     */
    private ImageSelectorActivity open(Activity caller) {
        Intent intent = null;
        ShadowActivity.IntentForResult next;
        // Drains every for-result start on the caller and keeps the last one aimed at the picker;
        // the sign-in flow's own screens sit in the same queue and are skipped.
        while ((next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            // the screens the sign-in opened come and go on the same list
            if (ImageSelectorActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                intent = next.intent;
            }
        }
        ImageSelectorActivity page = SignedInApp.open(ImageSelectorActivity.class, intent).get();
        // Drains the main looper so the adapter has loaded the cursor before the test looks at the
        // grid.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Returns the child view for an adapter position, converting it to a child index by
     * subtracting the first visible position; an off-screen position gives null.
     */
    private static View cell(ImageSelectorActivity page, int position) {
        // the grid's own cells: a click on a detached view would leave ButterKnife's clicks disabled
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = page.findViewById(R.id.gridGallery);
        // Robolectric lays nothing out by itself, so an empty grid is measured and laid out at
        // 1080 x 1920 to make it create its child views.
        if (grid.getChildCount() == 0) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
        }
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void photoFromTheCameraCellComesBackBeforeThePreselectedPicture() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Opens the picker through the app's own starter with paths[1] preselected; the same
        // numbers are passed in the third test.
        new ActivityStarterImpl().startPage(main, 5, 3, false, true, new String[]{paths[1]});
        ImageSelectorActivity page = open(main);

        GridView grid = page.findViewById(R.id.gridGallery);
        // Four cells: the camera cell plus one per row of the fake media store.
        assertEquals(4, grid.getAdapter().getCount());
        // The preselected paths[1] has date 200 and so sits at position 2, checked; position 1
        // (paths[0]) is not.
        assertTrue(((CheckBox) cell(page, 2).findViewById(R.id.imgQueueMultiSelected)).isChecked());
        assertFalse(((CheckBox) cell(page, 1).findViewById(R.id.imgQueueMultiSelected)).isChecked());

        cell(page, 0).findViewById(R.id.imgQueue).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // A camera result carrying a path is enough for the picker to finish at once, without a
        // commit tap.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imgfilepath", "/sdcard/new.jpg"));

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The camera photo comes first, ahead of the picture that was preselected.
        assertArrayEquals(new String[]{"/sdcard/new.jpg", paths[1]},
                shadowOf(page).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void aPickOverTheLimitIsUndoneAndTheSelectionReturnsOldestFirst() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Here the limit is 2, which the toast below is formatted with.
        ImageSelectorActivity.startWithOptions(main, 5, 2, false, true, new String[]{paths[1]});
        ImageSelectorActivity page = open(main);

        CheckBox newest = cell(page, 1).findViewById(R.id.imgQueueMultiSelected);
        newest.performClick();
        assertTrue(newest.isChecked());
        CheckBox oldest = cell(page, 3).findViewById(R.id.imgQueueMultiSelected);
        // A third pick over the limit of 2: the box is unticked again and the limit toast shows.
        oldest.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(oldest.isChecked());
        assertEquals(page.getString(R.string.toast_max_select, 2), ShadowToast.getTextOfLatestToast());

        // The selection is full, so the camera cell opens nothing.
        cell(page, 0).findViewById(R.id.imgQueue).performClick();
        // Null because the full selection keeps the camera screen from opening.
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.commit).performClick();
        assertTrue(page.isFinishing());
        // paths[1] (date 200) before paths[0] (date 300): oldest first, which is also the order in
        // which they were picked.
        assertArrayEquals(new String[]{paths[1], paths[0]},
                shadowOf(page).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void aPictureEditedFromThePreviewIsTheOneReturned() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        new ActivityStarterImpl().startPage(main, 5, 3, false, true, new String[]{paths[1]});
        ImageSelectorActivity page = open(main);
        // Tapping the picture itself, not its box, opens the pager preview for result.
        cell(page, 2).findViewById(R.id.imgQueue).performClick();
        Intent previewIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        ImagePagerSelectorActivity preview = SignedInApp.open(ImagePagerSelectorActivity.class, previewIntent).get();
        shadowOf(Looper.getMainLooper()).idle();

        preview.findViewById(R.id.edit_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        // The editor is asked to open the preselected picture.
        assertEquals(paths[1], edit.intent.getStringExtra(EditImageActivity.FILE_PATH));
        EditImageActivity editor = SignedInApp.open(EditImageActivity.class, edit.intent).get();
        PhotoView picture = editor.findViewById(R.id.image_id);
        // Waits up to 5000 ms for the editor's picture to be decoded and shown before drawing on
        // it.
        SignedInApp.await(() -> picture.getDrawable(), 5000);
        // a line drawn across the picture
        editor.findViewById(R.id.tv_edit_line).performClick();
        View stage = editor.findViewById(R.id.edit_stage);
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Three events along the stage's vertical middle at x 100, 150 and 200, timed down,
            // down + 1 and down + 2, form one stroke.
            stage.dispatchTouchEvent(MotionEvent.obtain(down, down + i, actions[i], 100 + 50 * i, stage.getHeight() / 2f, 0));
        }
        editor.findViewById(R.id.tv_edit_save).performClick();
        Intent edited = shadowOf(editor).getResultIntent();
        assertTrue(edited.getBooleanExtra(EditImageActivity.IMAGE_IS_EDIT, false));
        String output = edited.getStringExtra(EditImageActivity.EXTRA_OUTPUT);
        assertTrue(new File(output).length() > 0);
        // Hands the editor's result back to the preview as if the editor had returned.
        shadowOf(preview).receiveResult(edit.intent, shadowOf(editor).getResultCode(), edited);

        // sent as the original, the edited picture goes back in place of the one picked
        preview.findViewById(R.id.original).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor's output file is returned in place of paths[1].
        assertArrayEquals(new String[]{output}, shadowOf(preview).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void aPhotoTakenForAFollowRecordStaysPickedWhenTheFormReopensThePickerForAnother() throws Exception {
        app.signIn("13800000001").get();
        com.talnodex.customer.page.follow_record.CustomerFollowRecordCreateActivity form = SignedInApp.open(
                com.talnodex.customer.page.follow_record.CustomerFollowRecordCreateActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), com.talnodex.customer.page.follow_record.CustomerFollowRecordCreateActivity.class)
                .putExtra("param_customer_code", "501")).get();
        // Two rounds: each opens a new picker from the form, takes one photo through its camera
        // cell and hands it back.
        String[] photos = new String[2];
        for (int i = 0; i < 2; i++) {
            // the phone's camera saves each shot where the media scan does not list it
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1, 2, 3});
            }
            photos[i] = photo.getAbsolutePath();
            form.findViewById(R.id.select_img).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
            org.robolectric.android.controller.ActivityController<ImageSelectorActivity> page =
                    SignedInApp.open(ImageSelectorActivity.class, picker.intent);
            shadowOf(Looper.getMainLooper()).idle();
            cell(page.get(), 0).findViewById(R.id.imgQueue).performClick();
            Intent camera = shadowOf(page.get()).getNextStartedActivityForResult().intent;
            shadowOf(page.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imgfilepath", photos[i]));
            // The picker's own result intent goes straight to the form, so the form reads the same
            // "all_path" the picker built.
            shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(page.get()).getResultIntent());
            // The picker is destroyed before the next round, so the second round reopens a fresh
            // picker.
            page.destroy();
        }
        // Both photos stay in the form: the second round adds to the first instead of replacing
        // it.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) form.findViewById(R.id.img_container)).getAdapter().getItemCount());
    }
}
