/*
 * Starts this screen for a file message, copying the message body's remote URL, file name and size
 * into the EXTRA_URL, EXTRA_NAME and EXTRA_SIZE extras that the inherited download detail screen
 * defines.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.hyphenate.chat.EMNormalFileMessageBody;
import com.talnodex.plugin.common.acitivity.FileDownloadDetailActivity;

/**
 * 文件消息的附件详情：按消息中的远程地址下载后打开
 */
public class NormalFileActivity extends FileDownloadDetailActivity {

    /**
     * Started from an activity, so no new-task flag is needed; fileBody must not be null.
     */
    public static void start(Activity activity, EMNormalFileMessageBody fileBody) {
        Intent intent = new Intent(activity, NormalFileActivity.class);
        intent.putExtra(EXTRA_URL, fileBody.getRemoteUrl());
        intent.putExtra(EXTRA_NAME, fileBody.getFileName());
        intent.putExtra(EXTRA_SIZE, fileBody.getFileSize());
        activity.startActivity(intent);
    }
}
