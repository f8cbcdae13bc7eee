/*
 * Builds the intent for FileChooseActivity, writes the settings into it through
 * FileChooseConfig.fill, and starts it for a result under requestCode. The shorter overloads
 * supply the external storage root, hidden files off and the default size limit. An array of paths
 * is turned into a list first.
 */
package com.talnodex.filechooser.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.filechooser.view.impl.FileChooseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 打开文件选择页；结果在 onActivityResult 中以 FileChooseConfig.RESULT 取回。
 */
public class FileChooserLauncher {

    public static void start(Activity activity, String rootPath, List<String> selectedPaths, boolean showHidden,
                             int limit, long fileSizeLimit, int requestCode) {
        Intent intent = new Intent(activity, FileChooseActivity.class);
        // The paths are copied into an ArrayList because putStringArrayListExtra takes that type.
        // A null list becomes an empty one, so the chooser starts with nothing selected.
        ArrayList<String> selected = selectedPaths == null ? new ArrayList<String>() : new ArrayList<>(selectedPaths);
        FileChooseConfig.fill(intent, rootPath, selected, showHidden, limit, fileSizeLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从存储根目录开始，单个文件不超过默认上限。
     */
    public static void start(Activity activity, List<String> selectedPaths, int limit, int requestCode) {
        start(activity, Environment.getExternalStorageDirectory().getAbsolutePath(), selectedPaths, false, limit,
                FileChooseConfig.DEFAULT_SIZE_LIMIT, requestCode);
    }

    public static void start(Activity activity, String[] selectedPaths, int limit, int requestCode) {
        // A null array is passed on as null, and the main overload turns that into an empty list.
        start(activity, selectedPaths == null ? null : Arrays.asList(selectedPaths), limit, requestCode);
    }
}
