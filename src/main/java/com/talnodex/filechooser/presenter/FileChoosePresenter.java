/*
 * Drives the chooser page. loadDirectory and goBack keep a stack of visited directories, each with
 * the scroll position it had when it was left, and call view.showFiles with the listing of the
 * directory on top. list builds that listing fresh from disk on each call and marks each file's
 * selectable and selected flags from the size limit and the selected set. The set starts from the
 * given paths that still name existing files, and addSelected and removeSelected change it.
 */
package com.talnodex.filechooser.presenter;

import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.filechooser.model.FileItem;
import com.talnodex.filechooser.model.FileListPosition;
import com.talnodex.filechooser.view.FileChooseView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;

/**
 * 文件选择：列出目录（目录在前，按名称排序，隐藏文件按设置显示），超过大小上限的文件不能选；
 * 记住进入子目录前的滚动位置，返回上级时恢复；维护已选文件（起始时为传入的已选路径）。
 */
public class FileChoosePresenter {
    private final FileChooseView view;
    private final FileChooseConfig config;
    /**
     * Membership goes by path because FileItem equality does, so adding the same path twice keeps
     * one entry.
     */
    private final HashSet<FileItem> selected = new HashSet<>();
    /**
     * The top entry is the directory being shown; each lower entry holds the scroll position to
     * restore when its directory comes back.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();

    private static class Entry {
        final String path;
        final FileListPosition position;

        Entry(String path, FileListPosition position) {
            this.path = path;
            this.position = position;
        }
    }

    public FileChoosePresenter(FileChooseView view, FileChooseConfig config) {
        this.view = view;
        this.config = config;
        for (String path : config.getSelectedPaths()) {
            File file = new File(path);
            // Only existing regular files are kept; directories and paths that no longer exist are
            // dropped without notice.
            if (file.isFile()) {
                FileItem item = new FileItem(file);
                item.setCanSelected(true);
                item.setSelected(true);
                selected.add(item);
            }
        }
    }

    /**
     * 进入 path 目录；offset、position 是当前目录的滚动位置，返回时恢复。
     */
    public void loadDirectory(String path, float offset, int position) {
        // Entry.position is final, so the top entry is replaced by one holding the scroll position
        // it is left at. The first call finds the stack empty and skips this, which makes its path
        // the starting directory.
        if (!stack.isEmpty()) {
            Entry current = stack.pop();
            stack.push(new Entry(current.path, new FileListPosition(position, offset)));
        }
        // Example: after loadDirectory("/a", 0, 0) and loadDirectory("/a/b", 12f, 5), the stack is
        // /a/b at (0,0) over /a at row 5, offset 12. goBack then shows /a at that row and offset.
        stack.push(new Entry(path, new FileListPosition(0, 0)));
        view.showFiles(list(path), new FileListPosition(0, 0));
    }

    /**
     * 回到上级目录；已在起始目录时返回 true，由页面关闭。
     */
    public boolean goBack() {
        // At the starting directory, or before any load, nothing is shown and true is returned.
        if (stack.size() <= 1) {
            return true;
        }
        stack.pop();
        Entry parent = stack.peek();
        // The parent is read from disk again, so changes made since it was left show up, while the
        // scroll position is the one saved.
        view.showFiles(list(parent.path), parent.position);
        return false;
    }

    List<FileItem> list(String path) {
        // listFiles returns null when the path is not a readable directory; the listing is then
        // empty.
        File[] files = new File(path).listFiles();
        List<FileItem> dirs = new ArrayList<>();
        List<FileItem> plain = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden() && !config.isShowHidden()) {
                    continue;
                }
                FileItem item = new FileItem(file);
                if (item.isDirectory()) {
                    dirs.add(item);
                } else {
                    // The limit is inclusive: a file of exactly fileSizeLimit bytes can be
                    // selected.
                    item.setCanSelected(item.getLength() <= config.getFileSizeLimit());
                    // Files chosen earlier show as checked whenever their directory is listed
                    // again.
                    item.setSelected(selected.contains(item));
                    plain.add(item);
                }
            }
        }
        Comparator<FileItem> byName = new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // Sorting ignores case, so "apple" comes before "Banana".
                return a.getFileName().compareToIgnoreCase(b.getFileName());
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(plain, byName);
        // Directories come first, then files, each group sorted by name.
        dirs.addAll(plain);
        return dirs;
    }

    /**
     * Returns the set itself, not a copy, so changes made by the caller also change the selection.
     */
    public HashSet<FileItem> getSelectedFiles() {
        return selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void addSelected(FileItem item) {
        selected.add(item);
    }

    public void removeSelected(FileItem item) {
        selected.remove(item);
    }

    public boolean containsSelected(FileItem item) {
        return selected.contains(item);
    }
}
