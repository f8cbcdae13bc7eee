/*
 * Lays out the attachment cache as one directory per file, named by its md5, under a "web_attach"
 * folder. The single instance picks external or internal app storage once and creates that folder.
 * Path getters pass every built path through requireInside, which rejects any path whose canonical
 * form leaves the expected base directory. Icons come from FileIconResolver.
 */
package com.talnodex.plugin.view.attachfile;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.permission.PermissionCompat;
import com.talnodex.util.FileIconResolver;

import java.io.File;
import java.io.IOException;

/**
 * 文件缓存管理
 */

public class AttachCache {

    /**
     * Fixed when the instance is built; later permission or storage changes do not move the cache.
     */
    File cacheDir = null;

    /**
     * Creates the cache root right away so later paths under it have a parent to sit in.
     */
    private AttachCache() {
        cacheDir = getCacheDir(SOSApplication.getAppContext());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static AttachCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static AttachCache instance = new AttachCache();
    }

    public int getIconRes(String fileName) {
        return FileIconResolver.getIconResId(fileName);
    }

    /**
     * 缓存中文件的全路径
     */
    public String getFilePath(String md5, String fileName) {
        String dir = getDirPath(md5);
        File f = new File(dir);
        // Checks the file path against its md5 directory, then creates that directory so the
        // caller can write the file straight away.
        String filePath = requireInside(f, dir + File.separator + fileName);
        if (!f.exists()) {
            f.mkdirs();
        }
        return filePath;
    }

    /**
     * 每个文件有个对应唯一的目录，目录名为文件md5
     * 缓存中文件所在的目录的全路径
     */
    public String getDirPath(String md5) {
        // Checks that the md5 names a directory directly inside cacheDir rather than somewhere
        // reached through "..".
        return requireInside(cacheDir, cacheDir.getAbsolutePath() + File.separator + md5);
    }

    private static String requireInside(File base, String path) {
        try {
            // The trailing separator keeps siblings out: with base /a/web_attach, a path like
            // /a/web_attach2/f does not start with "/a/web_attach/" and is rejected.
            String basePath = base.getCanonicalPath() + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("Path outside of " + base.getPath() + ": " + path);
            }
        } catch (IOException e) {
            // A failure to resolve a canonical path is rethrown as IllegalArgumentException, so
            // callers see one exception type.
            throw new IllegalArgumentException(e);
        }
        return path;
    }

    /**
     * 获取文件存放目录
     */
    public File getCacheDir(Context context) {
        // Storage counts as usable when media is mounted or the primary storage is not removable.
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
        boolean hasWriteExternalStoragePermission = PermissionCompat.isPermissionGrantedCompat(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File externalCacheDir = context.getExternalFilesDir(null);
        String cachePath;
        // External app files are used only when storage is usable, write permission is granted and
        // the directory exists; otherwise internal files are used.
        if (externalStorageAvailable && hasWriteExternalStoragePermission && externalCacheDir != null) { //外部存储
            cachePath = externalCacheDir.getPath();
        } else { //内部存储
            cachePath = context.getFilesDir().getPath();
        }
        return new File(cachePath + File.separator + "web_attach");
    }

    public boolean isFileExists(String filePath) {
        // Null or empty paths count as missing without touching the file system.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }
}
