package com.talnodex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.tinker.manager.AppContextHolder;

/**
 * Folders where the app keeps its files.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The folder for saved images: the app's pictures folder on external storage (under
     * /Android/data/), or its internal files when there is no external storage. It is created.
     */
    public static String getImageDir() {
        Context context = AppContextHolder.context;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
