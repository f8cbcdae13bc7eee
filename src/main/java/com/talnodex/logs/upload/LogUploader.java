/*
 * Gathers the non-empty regular files directly inside the log folder and hands all their paths to
 * FileUploader as one batch. It translates that uploader's listener into the caller's
 * UploadCallback. Progress arrives as a percentage and is turned into bytes out of the summed file
 * sizes.
 */
package com.talnodex.logs.upload;

import android.content.Context;

import com.talnodex.base.upload.FileUploader;
import com.talnodex.base.upload.UploadCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app's log files (the "log" folder of its files) zipped through the file upload.
 */
public class LogUploader {

    private LogUploader() {
    }

    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), "log");
    }

    public static void upload(Context context, final UploadCallback callback) {
        // listFiles gives null when the folder is missing or cannot be listed, and that case is
        // handled the same as an empty folder.
        File[] files = getLogDir(context).listFiles();
        final List<String> paths = new ArrayList<>();
        long total = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.length() > 0) {
                    paths.add(file.getAbsolutePath());
                    total += file.length();
                }
            }
        }
        // With nothing to send, onEmpty is reported and no upload is started.
        if (paths.isEmpty()) {
            callback.onEmpty();
            return;
        }
        // The total is copied into a final local so the anonymous listener below can read it.
        final long totalSize = total;
        new FileUploader(false).upload(paths, true, false, new UploadCallbacks.UploadListener() {
            @Override
            public void onProgress(int progress) {
                // Percent to bytes: with 3000 bytes in total and progress 40, currentSize is 3000
                // * 40 / 100 = 1200. Multiplying before dividing, in long arithmetic, keeps the
                // precision.
                callback.onProgress(totalSize * progress / 100, totalSize);
            }

            @Override
            public void onSuccess(List<String> remotePaths) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure();
            }
        });
    }
}
