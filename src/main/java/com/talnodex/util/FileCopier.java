/*
 * Copies a file through an 8 KB buffer, deletes a file or a whole folder tree, recognises image
 * paths by suffix and closes streams while ignoring close errors. copy and deleteRecursively
 * report failure as false rather than throwing. copy creates the target's missing folders first
 * and closes both streams through closeQuietly in every case.
 */
package com.talnodex.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File copies and deletes; failures are reported by the return value, not thrown.
 */
public class FileCopier {

    /**
     * Compared against the lower-cased end of the path, so "PHOTO.JPG" counts as an image.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private FileCopier() {
    }

    /**
     * Copies from to to, creating to's folder; false when it could not.
     */
    public static boolean copy(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        // The mkdirs result is not checked; if the folders cannot be made, opening the output
        // throws an IOException and copy returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Either stream may still be null when opening failed, which closeQuietly accepts.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyFile(String from, String to) {
        return copy(from, to);
    }

    /**
     * Deletes the file or folder with all it holds.
     */
    public static boolean deleteRecursively(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children go first because File.delete only removes an empty folder; a child's failure is
        // not returned here, but it leaves the folder non-empty, so the folder's own delete then
        // gives false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // A path that does not exist counts as deleted, so deleting a missing path gives true.
        return !file.exists() || file.delete();
    }

    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
