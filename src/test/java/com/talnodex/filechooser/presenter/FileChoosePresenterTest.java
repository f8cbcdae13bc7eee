/*
 * Exercises FileChoosePresenter with no screen. A FileChooseView stub records the last list and
 * scroll position handed to it. A JUnit temporary folder holds one folder, two visible files of
 * 100 and 5000 bytes, and one hidden file. Each test builds a presenter from a config intent with
 * a 1000-byte limit, calls loadDirectory, and reads the stub's fields to check order, filtering,
 * selection and going back.
 */
package com.talnodex.filechooser.presenter;

import android.content.Intent;

import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.filechooser.model.FileItem;
import com.talnodex.filechooser.model.FileListPosition;
import com.talnodex.filechooser.view.FileChooseView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileChoosePresenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These fields hold the last values passed to the view; each showFiles call overwrites them,
     * so the asserts see only the latest load.
     */
    private List<FileItem> shown;
    private FileListPosition shownPosition;
    private File root;
    private File small;

    private final FileChooseView view = new FileChooseView() {
        @Override
        public void showFiles(List<FileItem> items, FileListPosition position) {
            shown = items;
            shownPosition = position;
        }
    };

    /**
     * Writes size zero bytes, which is enough to give the file a length for the size limit to
     * check.
     */
    private static File write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Before
    public void setUp() throws IOException {
        root = folder.getRoot();
        File docs = new File(root, "docs");
        docs.mkdir();
        write(new File(docs, "inner.txt"), 10);
        small = write(new File(root, "b-small.txt"), 100);
        write(new File(root, "a-big.pdf"), 5000);
        // A dot-file that must not be listed.
        write(new File(root, ".hidden"), 1);
    }

    private FileChoosePresenter presenter(List<String> selected) {
        // Passes the root path, the preselected paths copied into a list, false, 2 and 1000; the
        // 1000 is the byte limit that blocks the 5000-byte pdf in the first test.
        Intent intent = FileChooseConfig.fill(new Intent(), root.getAbsolutePath(), new ArrayList<>(selected), false, 2, 1000);
        return new FileChoosePresenter(view, FileChooseConfig.build(intent));
    }

    @Test
    public void listsDirectoriesFirstHidesHiddenAndBlocksFilesOverTheSizeLimit() {
        presenter(Collections.<String>emptyList()).loadDirectory(root.getAbsolutePath(), 0, 0);
        // Three entries: the docs folder first, then a-big.pdf ahead of b-small.txt; .hidden is
        // left out.
        assertEquals(3, shown.size());
        assertEquals("docs", shown.get(0).getFileName());
        assertTrue(shown.get(0).isDirectory());
        assertEquals("a-big.pdf", shown.get(1).getFileName());
        assertFalse(shown.get(1).isCanSelected());
        assertTrue(shown.get(2).isCanSelected());
    }

    @Test
    public void filesPassedAsSelectedStartSelected() {
        // A path passed in as selected must mark the loaded entry with the same path as selected
        // and count it once.
        FileChoosePresenter presenter = presenter(Collections.singletonList(small.getAbsolutePath()));
        presenter.loadDirectory(root.getAbsolutePath(), 0, 0);
        assertEquals(1, presenter.getSelectedCount());
        // Index 2 is b-small.txt, in the order checked by the first test.
        assertTrue(shown.get(2).isSelected());
        assertTrue(presenter.containsSelected(shown.get(2)));
        presenter.removeSelected(shown.get(2));
        assertEquals(0, presenter.getSelectedCount());
    }

    @Test
    public void goingBackRestoresTheParentAndItsScrollPositionThenAllowsClosing() {
        FileChoosePresenter presenter = presenter(Collections.<String>emptyList());
        presenter.loadDirectory(root.getAbsolutePath(), 0, 0);
        // Entering docs passes the scroll offset -12 and position 1 of the list being left, and
        // the presenter must restore both on the way back.
        presenter.loadDirectory(new File(root, "docs").getAbsolutePath(), -12f, 1);
        assertEquals("inner.txt", shown.get(0).getFileName());

        // goBack returns false while it can still step up to a parent, which shows that list again
        // with the saved position; at the starting folder it returns true, meaning the caller may
        // close.
        assertFalse(presenter.goBack());
        assertEquals(3, shown.size());
        assertEquals(1, shownPosition.getPosition());
        assertEquals(-12f, shownPosition.getOffset(), 0f);
        assertTrue(presenter.goBack());
    }
}
