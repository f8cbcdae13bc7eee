/*
 * Downloads one URL over HTTP GET into a file on a background thread and reports the outcome to a
 * StatusListener. The constructor parses the URL, stores the target path and creates a cached
 * thread pool. start() submits a runnable that calls download(), which streams the response into
 * the file and logs progress through updateProgress(). From its finally block, download() calls
 * notifyListener() with 1 for failure or 2 for success. The failed flag and downloadedBytes are
 * instance state that download() resets at the start of each run.
 */
package com.talnodex.im;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载器
 */
public class FileDownloader {
    /**
     * 目标链接地址
     */
    private URL sourceUrl;
    /**
     * 保存文件的目录
     */
    private String saveDirectory;
    /**
     * 保存文件的文件名
     */
    private String fileName;
    /**
     * 上下文
     */
    private Context appContext;
    /**
     * 状态监听
     */
    private StatusListener listener;
    /**
     * 是否已经下载失败
     */
    private boolean failed = false;

    private Runnable downloadRunnable ;
    private ExecutorService executor;

    /**
     * Empty arguments are only logged, and a malformed or empty URL leaves sourceUrl null;
     * construction still completes, and download() then throws when it uses sourceUrl, which its
     * catch turns into status 1.
     */
    public FileDownloader(StatusListener listener, Context context, String sourceUrlStr, String saveDirectory, String fileName) {
        downloadRunnable = new Runnable() {
            @Override
            public void run() {
                download();
            }
        };
        if (TextUtils.isEmpty(sourceUrlStr) || TextUtils.isEmpty(saveDirectory) || TextUtils.isEmpty(fileName)) {
            Logger.error("IMDownloadThread", StringResources.getString(R.string.xiazaidizhiweikonghuowenjiandi));
        }
        try {
            sourceUrl = new URL(sourceUrlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.listener = listener;
        // Only the application context is kept, so a passed Activity is not held by the
        // downloader; context itself must not be null.
        appContext = context.getApplicationContext();
        this.saveDirectory = saveDirectory;
        this.fileName = fileName;
        executor = Executors.newCachedThreadPool();
    }


    /**
     * Returns at once; the download runs on a pool thread, so the listener callback also arrives
     * on that thread rather than the caller's.
     */
    public void start() {
        if (appContext != null && executor != null){
            executor.execute(downloadRunnable);
        }
     }


    private void download() {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        long start = System.currentTimeMillis();
        failed = false;
        downloadedBytes = 0;
        try {
            conn = (HttpURLConnection) sourceUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, " +
                    "application/x-shockwave-flash, application/xaml+xml," +
                    " application/vnd.ms-xpsdocument, application/x-ms-xbap," +
                    " application/x-ms-application, application/vnd.ms-excel," +
                    " application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", sourceUrl.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            // An open-ended range from byte 0 asks for the whole body, so the server may answer
            // 206 Partial Content as well as 200; both codes are accepted below.
            conn.setRequestProperty("Range", "bytes=" + 0 + "-");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            int responseCode = conn.getResponseCode();


            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                Logger.error("IMDownloadThread", sourceUrl.toString());
                failed = true;
                // Returning here still runs the finally block, so the listener gets status 1 and
                // the connection is disconnected.
                return;
            }


            inputStream = conn.getInputStream();
            int len;
            byte[] buffer = new byte[1024 * 3];
            // Mode rwd writes each chunk's content synchronously to storage, and setLength(0)
            // truncates an existing file so a shorter download leaves no old trailing bytes.
            randomAccessFile = new RandomAccessFile(new File(saveDirectory, fileName), "rwd");
            randomAccessFile.setLength(0);
            // read returns -1 at end of stream; len may be below the 3 KB buffer size, so only len
            // bytes are written and counted.
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                downloadedBytes += len;
                updateProgress(downloadedBytes);
            }
        } catch (Exception e) {
            Logger.error("IMDownloadThread", StringResources.getString(R.string.xiazaishibai));
            Logger.error("IMDownloadThread", String.valueOf(sourceUrl));
            e.printStackTrace();
            failed = true;
        } finally {
            // 状态：1 失败，2 成功
            if (failed) {
                notifyListener(1);
            } else {
                notifyListener(2);
                long end = System.currentTimeMillis();
                // Elapsed seconds use integer division, so 4500 ms is logged as 4.
                Logger.error("IMDownloadThread", String.valueOf("Total Time = " + (end - start) / 1000));

            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 下载进度
     */
    private long downloadedBytes;
    int lastProgressMb = -1;
    /**
     * Logs only when the whole-megabyte count changes: with full 3072-byte reads, the first call
     * (progress 3072, 0 MB) logs because lastProgressMb starts at -1, and the next log comes at
     * 1050624 bytes, the 342nd chunk and the first total reaching 1 MB.
     */
    private void updateProgress(long progress) {
        int progressMb = (int) (progress / (1024 * 1024));
        if (lastProgressMb != progressMb){
            Logger.info("IMDownloadThread",Thread.currentThread().getName() + " progress=" + progress);
        }
        lastProgressMb = progressMb;
    }


    /**
     * Runs from download()'s finally block on the pool thread, before the file, stream and
     * connection are closed; with a null listener the outcome is dropped.
     */
    private void notifyListener(final int status) {
        if (listener != null) {
            // 在下载线程中回调
            listener.onStateChanged(status);
        }
    }

    /**
     * status is 1 when the download failed and 2 when it completed.
     */
    public interface StatusListener {
        public void onStateChanged(int status);
    }
}
