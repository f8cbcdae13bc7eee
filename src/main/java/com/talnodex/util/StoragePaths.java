package com.talnodex.util;

import java.io.File;

import app.tinker.manager.AppContextHolder;

/**
 * Folders of the app's own files.
 */
public class StoragePaths {

    private StoragePaths() {
    }

    /**
     * The folder name in the app's cache, created if missing.
     */
    public static String getDirPath(String name) {
        File dir = new File(AppContextHolder.context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
