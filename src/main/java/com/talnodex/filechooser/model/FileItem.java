/*
 * A snapshot of one File taken at construction: path, name, directory flag, size and modification
 * time are read once and never refreshed. canSelected and selected are set afterwards, for each
 * listing. equals and hashCode use only the absolute path, so an item built fresh from the same
 * file matches one already held in a HashSet, whatever its flags.
 */
package com.talnodex.filechooser.model;

import android.net.Uri;

import com.talnodex.im.utils.FileSizeFormatter;
import com.talnodex.mgm.R;

import java.io.File;
import java.util.Locale;

/**
 * 文件列表中的一项：文件或目录，能否选（大小不超限），是否已选。两项的路径相同即视为同一项。
 */
public class FileItem {
    private final String path;
    private final String fileName;
    private final boolean directory;
    private final long length;
    private final long time;
    private boolean canSelected;
    private boolean selected;

    public FileItem(File file) {
        this.path = file.getAbsolutePath();
        this.fileName = file.getName();
        this.directory = file.isDirectory();
        // Directories get length 0 and report no file size.
        this.length = directory ? 0 : file.length();
        this.time = file.lastModified();
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDirectory() {
        return directory;
    }

    public long getLength() {
        return length;
    }

    public long getTime() {
        return time;
    }

    public String getFileSize() {
        return FileSizeFormatter.format(length);
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    /**
     * 按扩展名取的图标：目录、图片、文档、压缩包、其他。
     */
    public int getIconRes() {
        if (directory) {
            return R.drawable.file_icon_folder;
        }
        // Lower-casing with Locale.ROOT makes the match independent of the device language. For
        // example, "REPORT.PDF" becomes "report.pdf" and gets the document icon.
        String name = fileName.toLowerCase(Locale.ROOT);
        // Only the end of the name is tested, so "photo.jpg.zip" gets the archive icon, not the
        // image icon.
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp")) {
            return R.drawable.file_icon_image;
        }
        if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".xls") || name.endsWith(".xlsx")
                || name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".pdf") || name.endsWith(".txt")) {
            return R.drawable.file_icon_document;
        }
        if (name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".7z")) {
            return R.drawable.file_icon_archive;
        }
        // Any other name, including one with no extension, gets the generic icon.
        return R.drawable.file_icon_other;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // The flags are ignored, so an item listed again with different flags still counts as the
        // same selection.
        return o instanceof FileItem && path.equals(((FileItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
