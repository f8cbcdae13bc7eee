package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.talnodex.mgm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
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
        return ((android.widget.ImageView) activity.findViewById(R.id.iv_edit_image)).getDrawable() != null;
    }

    private File image() throws Exception {
        File file = folder.newFile("in.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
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
}
