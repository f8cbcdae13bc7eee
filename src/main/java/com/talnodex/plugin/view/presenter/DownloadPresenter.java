/*
 * Downloads one attachment to a path built from its md5 and file name, and opens it from there. A
 * file already at that path counts as downloaded. The downloading flag controls both whether a new
 * download starts and what back does. The cancelled flag stops callbacks from reaching the page
 * after a cancel, and the view can be detached, so every callback checks both.
 */
package com.talnodex.plugin.view.presenter;

import android.app.Activity;

import com.talnodex.config.AppConfig;
import com.talnodex.im.message.callback.FileDownloadCallback;
import com.talnodex.plugin.js.entity.DownloadEntity;
import com.talnodex.plugin.view.FileAttachView;
import com.talnodex.plugin.view.attachfile.AttachCache;
import com.talnodex.plugin.view.attachfile.FileOpener;

import java.io.File;

/**
 * 附件的下载和打开。文件按md5从服务器下载到AttachCache中的位置，已存在即视为已下载。
 */
public class DownloadPresenter {

    /**
     * Null while detached; every use checks for it.
     */
    private FileAttachView view;
    /**
     * Set when the download callback reports start, and cleared on success, failure or cancel.
     */
    private boolean downloading;
    /**
     * Reset by each new download, so cancelling affects only the current one.
     */
    private boolean cancelled;

    public void attachView(FileAttachView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void init(DownloadEntity entity) {
        if (view != null) {
            // Only checks whether the file exists; its size or content is not checked.
            view.setDownloaded(new File(savePath(entity)).exists());
        }
    }

    public void download(DownloadEntity entity) {
        // Ignores calls while a started download is still running.
        if (downloading) {
            return;
        }
        cancelled = false;
        String savePath = savePath(entity);
        // Creates the cache folder first so the download can write the file.
        File dir = new File(savePath).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The URL comes from the file's md5, and the file is saved at the same path that init and
        // openFile check.
        new FileOpener().download(AppConfig.getFileUrl(entity.getFileInfo().getMd5()), savePath, new FileDownloadCallback() {
            @Override
            public void onStart() {
                downloading = true;
            }

            @Override
            public void onProgress(int progress) {
                if (view != null && !cancelled) {
                    view.onDownloadProgress(progress);
                }
            }

            @Override
            public void onFailure(String error) {
                downloading = false;
                // On failure the page is told, and also marked as not downloaded.
                if (view != null && !cancelled) {
                    view.onDownloadFailed();
                    view.setDownloaded(false);
                }
            }

            @Override
            public void onSuccess(String path) {
                downloading = false;
                // The page is marked downloaded before it is told of success.
                if (view != null && !cancelled) {
                    view.setDownloaded(true);
                    view.onDownloadSuccess(path);
                }
            }
        });
    }

    /**
     * 取消后不再通知页面
     */
    public void cancelDownload() {
        // Clearing downloading lets a new download start and lets back finish at once.
        cancelled = true;
        downloading = false;
    }

    /**
     * Opens the file at the cache path without checking that it exists.
     */
    public void openFile(Activity activity, DownloadEntity entity) {
        FileOpener.openFile(activity, new File(savePath(entity)));
    }

    /**
     * 下载中离开需确认，否则直接带结果返回
     */
    public void handleBackPressed() {
        if (view == null) {
            return;
        }
        // Back while downloading asks to confirm the cancel; otherwise the page finishes with its
        // result.
        if (downloading) {
            view.confirmCancelDownload();
        } else {
            view.finishWithResult();
        }
    }

    /**
     * The path depends only on md5 and file name, so the same file always maps to the same place.
     */
    private static String savePath(DownloadEntity entity) {
        return AttachCache.getInstance().getFilePath(entity.getFileInfo().getMd5(), entity.getFileInfo().getFileName());
    }
}
