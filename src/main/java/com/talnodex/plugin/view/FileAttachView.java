/*
 * Callbacks the download presenter uses to update the attachment detail page.
 */
package com.talnodex.plugin.view;

/**
 * 附件详情页
 */
public interface FileAttachView {
    void onDownloadSuccess(String filePath);

    void onDownloadFailed();

    void setDownloaded(boolean downloaded);

    void onDownloadProgress(int progress);

    /**
     * 下载未完成时离开，先确认
     */
    void confirmCancelDownload();

    void finishWithResult();
}
