/*
 * Carries the chooser settings across an Intent. fill writes each value under its own extra key,
 * and build reads them back on the chooser side, using a default for each extra that is missing.
 * Both methods must use the same key and the same type for each value, because a getXxxExtra call
 * on a value stored with another type returns the default.
 */
package com.talnodex.filechooser.model;

import android.content.Intent;
import android.os.Environment;

import java.util.ArrayList;

/**
 * 文件选择的设置（随 Intent 传入）：起始目录、已选文件、是否显示隐藏文件、最多可选个数、单个文件大小上限；
 * 选择结果以 RESULT 返回路径列表。
 */
public class FileChooseConfig {
    /**
     * The only public key; the caller reads the result list under it in onActivityResult. The
     * EXTRA_ keys are used only by fill and build.
     */
    public static final String RESULT = "file_choose_result";

    static final String EXTRA_ROOT = "file_choose_root";
    static final String EXTRA_SELECTED = "file_choose_selected";
    static final String EXTRA_SHOW_HIDDEN = "file_choose_show_hidden";
    static final String EXTRA_LIMIT = "file_choose_limit";
    static final String EXTRA_SIZE_LIMIT = "file_choose_size_limit";

    /** 默认单个文件上限 20 MB */
    public static final long DEFAULT_SIZE_LIMIT = 20L * 1024 * 1024;

    private String rootPath;
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private boolean showHidden;
    /**
     * The default of 9 files applies when the intent has no limit extra.
     */
    private int limit = 9;
    private long fileSizeLimit = DEFAULT_SIZE_LIMIT;

    public static FileChooseConfig build(Intent intent) {
        FileChooseConfig config = new FileChooseConfig();
        String root = intent.getStringExtra(EXTRA_ROOT);
        // A missing root falls back to the external storage root, the same start the launcher's
        // short overload passes.
        config.rootPath = root != null ? root : Environment.getExternalStorageDirectory().getAbsolutePath();
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        // A missing list keeps the empty list from the field, so a config made by build never
        // returns null paths.
        if (selected != null) {
            config.selectedPaths = selected;
        }
        config.showHidden = intent.getBooleanExtra(EXTRA_SHOW_HIDDEN, false);
        // The field's own value, 9, serves as the default.
        config.limit = intent.getIntExtra(EXTRA_LIMIT, config.limit);
        // The default is 20L * 1024 * 1024 = 20,971,520 bytes.
        config.fileSizeLimit = intent.getLongExtra(EXTRA_SIZE_LIMIT, DEFAULT_SIZE_LIMIT);
        return config;
    }

    public static Intent fill(Intent intent, String rootPath, ArrayList<String> selectedPaths, boolean showHidden,
                              int limit, long fileSizeLimit) {
        intent.putExtra(EXTRA_ROOT, rootPath);
        intent.putStringArrayListExtra(EXTRA_SELECTED, selectedPaths);
        intent.putExtra(EXTRA_SHOW_HIDDEN, showHidden);
        intent.putExtra(EXTRA_LIMIT, limit);
        intent.putExtra(EXTRA_SIZE_LIMIT, fileSizeLimit);
        return intent;
    }

    public String getRootPath() {
        return rootPath;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    public int getLimit() {
        return limit;
    }

    public long getFileSizeLimit() {
        return fileSizeLimit;
    }
}
