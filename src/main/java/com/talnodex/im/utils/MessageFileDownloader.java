package com.talnodex.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.application.SOSApplication;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.apache.http.Header;

/**
 * 图片，视频和文件下载的帮助类
 */
public class MessageFileDownloader {

    /**
     * 通过网络请求下载图片，视频或文件，保存到指定地址
     * @param context context
     * @param remoteUrl 远程地址
     * @param filePath 本地存储地址
     */
    public static void downloadFile(Context context, String remoteUrl, String filePath) {
        // Empty path or url is a no-op.
        if (TextUtils.isEmpty(filePath))
            return;

        if (TextUtils.isEmpty(remoteUrl))
            return;

        final File file = new File(filePath);
        // An existing file counts as already downloaded. Downloads are written to a temporary file
        // and only moved to the target path once complete.
        if(file.exists()){
            return;
        }
        final File tmpFile = new File(filePath + "." + System.nanoTime() + ".tmp");
        try {
            // Asynchronous: the method returns before the download finishes. The catch sees only
            // failures to start the request and reports them with the target path.
            SOSApplication.getInstance().getHttpClient().get(context, remoteUrl, new FileAsyncHttpResponseHandler(tmpFile) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File downloaded) {
                    if (!downloaded.renameTo(file)) {
                        downloaded.delete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Removes the partial temporary file.
                    if(file.exists()){
                        file.delete();
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrashReport.putUserData(SOSApplication.getAppContext(), "MessageDownloadHelper", filePath);
            CrashReport.postCatchedException(e);
        }
    }

}
