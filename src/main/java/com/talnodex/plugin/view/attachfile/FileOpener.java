/*
 * Opens a local file in another app, with the MIME type guessed from the file's extension, and
 * downloads a URL to a path. The download callbacks are translated into FileDownloadCallback: a
 * percent, a string error code, or the save path.
 */
package com.talnodex.plugin.view.attachfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.im.message.callback.FileDownloadCallback;
import com.talnodex.lib.common.utils.FileDownloader;
import com.talnodex.mgm.R;

import java.io.File;

/**
 * 打开文件
 */

public class FileOpener {

    public void open(Activity activity, String fileFullPath) {
        openFile(activity, new File(fileFullPath));
    }

    //打开文件
    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent();
        // NEW_TASK is added to the ACTION_VIEW intent that hands the file to another app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        //获取文件file的MIME类型
        String type = getMimeType(file);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        try {
            // Any failure to start an app, such as when none handles the type, is caught and shown
            // as a "type not supported" toast.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, StringResources.getString(R.string.zanbuzhichidakaicileixingwenjian), Toast.LENGTH_LONG).show();
        }
    }

    //根据文件后缀名获得对应的MIME类型
    public static String getMimeType(File file) {
        String name = file.getName();
        //获取后缀名前的分隔符"."在name中的位置
        int position = name.lastIndexOf(".");
        //获取文件的后缀名
        String end = name.substring(position + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    //下载
    public void download(String url, final String savePath, final FileDownloadCallback callback) {
        // onStart is reported before the download is even requested.
        callback.onStart();
        FileDownloader.download(url, savePath, new FileDownloader.Callback() {

            @Override
            public void onProgress(long readed, long total) {
                // Percent done is computed from the byte counts: 512 of 2048 gives 25; an unknown
                // total of 0 gives 0 instead of dividing by zero.
                int progress = (int) (total > 0 ? (Float.valueOf(readed).floatValue() / Float.valueOf(total).floatValue() * 100) : 0);
                callback.onProgress(progress);
            }

            @Override
            public void onFailure(int i, Throwable throwable, File file) {
                // Only the numeric failure code is passed on, as a string.
                callback.onFailure(String.valueOf(i));
            }

            @Override
            public void onSuccess(int i, File file) {
                // Reports the requested savePath, not the File handed back by the downloader.
                callback.onSuccess(savePath);
            }
        });
    }
}
