/*
 * Builds the gallery's folder list from the MediaStore image table on external storage, newest
 * first. scanImages clears both lists, walks the cursor, keeps files that still exist and have a
 * display name, and groups them by parent directory into ImageFolder entries. It then inserts an
 * all-images folder at index 0 and returns it, and getFolders exposes that same live list. Query
 * failures are printed and whatever was collected before them is kept.
 */
package com.talnodex.picselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permission.hecom.com.imagechooser.R;

public class ImageScanner {

    private Context context;

    private List<ImageItem> images;
    private List<ImageFolder> folders;

    public ImageScanner(Context context) {
        // Only the application context is kept, so the scanner holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        images = new ArrayList<>();
        folders = new ArrayList<>();
    }

    private static final String[] QUERY_COLUMNS = new String[]{MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID};

    public ImageFolder scanImages() {
        Cursor cursor = null;
        folders.clear();
        images.clear();
        try {
            // Rows come sorted by DATE_ADDED descending, so the image list and each folder's list
            // run newest first.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    QUERY_COLUMNS,
                    null, null,
                    QUERY_COLUMNS[2] + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(QUERY_COLUMNS[0]));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(QUERY_COLUMNS[1]));
                    long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(QUERY_COLUMNS[2]));
                    // Rows whose file no longer exists on disk are skipped even though the index
                    // still lists them.
                    if (!isExistingFile(path)) continue;
                    ImageItem imageItem = null;
                    if (!TextUtils.isEmpty(name)) {
                        imageItem = new ImageItem(path);
                        imageItem.displayName = name;
                        imageItem.dateAdded = dateTime;
                        images.add(imageItem);
                    }
                    File parent = new File(path).getParentFile();
                    // A row without a display name, or whose parent directory is missing, joins no
                    // folder.
                    if (imageItem == null || parent == null || !parent.exists()) continue;
                    String parentPath = parent.getAbsolutePath();
                    // Linear search by absolute parent path over the folders found so far in this
                    // scan.
                    ImageFolder imageFolder = findFolder(parentPath);
                    if (imageFolder == null) {
                        imageFolder = new ImageFolder();
                        imageFolder.name = parent.getName();
                        imageFolder.path = parentPath;
                        // The first image seen for a folder, the newest by the sort order, becomes
                        // its cover.
                        imageFolder.cover = imageItem;
                        List<ImageItem> imageList = new ArrayList<>();
                        imageList.add(imageItem);
                        imageFolder.images = imageList;
                        folders.add(imageFolder);
                    } else {
                        imageFolder.images.add(imageItem);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // The all-images folder is added even after an exception or when no rows came back; with
        // no images it has no cover and an empty list.
        folders.add(0, createAllFolder(images));
        return folders.get(0);
    }

    private ImageFolder createAllFolder(List<ImageItem> images) {
        ImageFolder allFolder = new ImageFolder();
        allFolder.name = context.getString(R.string.xiangjijiaojuan);
        if (images.size() > 0) {
            allFolder.cover = images.get(0);
        }
        // This is the scanner's own images list, not a copy, so the next scanImages call clears
        // and refills it.
        allFolder.images = images;
        return allFolder;
    }

    private ImageFolder findFolder(String path) {
        if (folders != null) {
            for (ImageFolder folder : folders) {
                if (TextUtils.equals(folder.path, path)) {
                    return folder;
                }
            }
        }
        return null;
    }


    private boolean isExistingFile(String imgPath) {
        boolean result = false;
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            result = file.exists();
        }
        return result;
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }

}
