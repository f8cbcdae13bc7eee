/*
 * Implemented by the chooser page. The presenter calls showFiles with the sorted listing and the
 * scroll position to restore, which is (0,0) for a directory just entered.
 */
package com.talnodex.filechooser.view;

import com.talnodex.filechooser.model.FileItem;
import com.talnodex.filechooser.model.FileListPosition;

import java.util.List;

/**
 * 文件选择页：显示一个目录的内容，并滚到给定位置。
 */
public interface FileChooseView {
    void showFiles(List<FileItem> items, FileListPosition position);
}
