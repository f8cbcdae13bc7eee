/*
 * Runs the file chooser end to end under Robolectric. FileChooserTestActivity starts
 * FileChooseActivity for a result, and the test builds the chooser from the captured intent. It
 * then lays out the chooser's RecyclerView so rows exist, clicks rows and buttons, and hands the
 * result back to the caller by hand. Before each chooser starts, files are written under the
 * emulated external storage directory. The tests cover picking a file and seeing its path,
 * refusing a file over the size limit, and stepping back out of a folder.
 */
package com.talnodex.filechooser.view.impl;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnodex.filechooser.R;
import com.talnodex.filechooser.launcher.FileChooserLauncher;
import com.talnodex.permission.PermissionRequester;

import butterknife.internal.DebouncingOnClickListener;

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
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTestActivityTest {

    /**
     * Without the app's permissions every screen is finished and the splash screen opened instead.
     * ButterKnife's click debounce is static: an earlier class of this JVM that ended right after a
     * ButterKnife click left it shut (its reopening runnable dropped with the looper), so it is opened.
     */
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        // The field is private and static, so it is set through reflection; passing null as the
        // target makes setBoolean write the static field.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** ButterKnife's clicks are let through again by a runnable posted on the main looper. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void picksAFileAndShowsItsReturnedPath() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs creates the storage directory in case it does not exist yet in the test's file
        // system.
        root.mkdirs();
        new File(root, "folder").mkdir();
        File doc = write(new File(root, "report.txt"), 100);

        FileChooserTestActivity caller = Robolectric.buildActivity(FileChooserTestActivity.class).setup().get();
        caller.findViewById(R.id.select_file).performClick();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // 101 is the request code the caller uses when it starts the chooser.
        assertEquals(101, started.requestCode);

        FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class, started.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.file_list);
        // A RecyclerView creates no rows until it is measured and laid out; 360 by 1000 pixels is
        // tall enough here for findViewHolderForAdapterPosition to return a holder rather than
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 360, 1000);
        // Idling runs anything the chooser posted to the main looper before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The folder is listed first, then the file.
        assertEquals(2, list.getAdapter().getItemCount());
        // The confirm button stays disabled until a file is selected; row 0 is the folder and row
        // 1 is report.txt.
        assertFalse(chooser.findViewById(R.id.selected).isEnabled());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(chooser.findViewById(R.id.selected).isEnabled());
        chooser.findViewById(R.id.selected).performClick();

        ShadowActivity chooserShadow = shadowOf(chooser);
        assertTrue(chooser.isFinishing());
        Intent result = chooserShadow.getResultIntent();
        // The chooser's result is delivered to the caller by hand, with the intent the caller
        // started it with, and the caller must show the returned path in its result view.
        shadowOf(caller).receiveResult(started.intent, chooserShadow.getResultCode(), result);
        assertEquals(doc.getAbsolutePath(), ((TextView) caller.findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void aFileOverTheSizeLimitIsRefused() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // The file is 100 bytes, against the 50-byte limit passed below.
        write(new File(root, "big.pdf"), 100);

        FileChooserTestActivity caller = Robolectric.buildActivity(FileChooserTestActivity.class).setup().get();
        // Starts the chooser directly with a 50-byte limit, which the toast below names as 50B.
        FileChooserLauncher.start(caller, root.getAbsolutePath(), null, false, 9, 50, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 360, 1000);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 0 is the only entry, the oversized file; clicking it must show the toast and select
        // nothing, so confirm stays disabled and the selection bar stays hidden.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("请选择50B以下的文件", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.findViewById(R.id.selected).isEnabled());
        assertFalse(chooser.findViewById(R.id.already_select).isShown());
    }

    @Test
    public void backInAFolderStepsUpToTheFolderAbove() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File folder = new File(root, "folder");
        folder.mkdir();
        write(new File(folder, "inner.txt"), 100);
        write(new File(root, "report.txt"), 100);

        FileChooserTestActivity caller = Robolectric.buildActivity(FileChooserTestActivity.class).setup().get();
        caller.findViewById(R.id.select_file).performClick();
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.file_list);
        list.measure(0, 0);
        list.layout(0, 0, 360, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the folder, listed ahead of report.txt; opening it must leave a single row,
        // inner.txt.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // The first back press returns to the storage root and shows its two rows without
        // finishing; the second, pressed at the root, finishes the chooser.
        chooser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser.isFinishing());
        assertEquals(2, list.getAdapter().getItemCount());
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
    }
}
