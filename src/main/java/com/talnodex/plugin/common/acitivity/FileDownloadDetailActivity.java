/*
 * Shows one attachment with a button that switches between download and open. isArgumentValid
 * requires a url and a name, initData copies the extras, initViews wires the button and bindData
 * fills the labels. The downloading flag is shared by the click handler, isDownloaded and the
 * download callbacks, so a file still being written never counts as ready. Whether the cached file
 * exists is the only record that a download finished.
 */
package com.talnodex.plugin.common.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.im.message.callback.FileDownloadCallback;
import com.talnodex.im.utils.FileSizeFormatter;
import com.talnodex.mgm.R;
import com.talnodex.plugin.view.acitivity.FileBaseActivity;
import com.talnodex.plugin.view.attachfile.AttachCache;
import com.talnodex.plugin.view.attachfile.FileOpener;

import java.io.File;

/**
 * 附件（按地址下载的文件）详情：下载后可打开。文件缓存在以objectKey命名的目录中。
 * 返回时结果DOWNLOAD_RESULT为"1"（已下载）或"0"。
 */
public class FileDownloadDetailActivity extends FileBaseActivity {

    protected static final String EXTRA_URL = "extra_url";
    protected static final String EXTRA_NAME = "extra_name";
    protected static final String EXTRA_OBJECT_KEY = "extra_object_key";
    protected static final String EXTRA_SIZE = "extra_size";

    private TextView operateView;
    private String url;
    private String fileName;
    private String objectKey;
    /**
     * 0 when the extra is missing, which leaves the size label blank.
     */
    private long fileSize;
    /**
     * Set by the download callbacks. While it is true the button ignores taps and the partial file
     * does not count as downloaded.
     */
    private boolean downloading;

    public static void start(Activity activity, int requestCode, String url, String fileName, String objectKey, long size) {
        Intent intent = new Intent(activity, FileDownloadDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NAME, fileName);
        intent.putExtra(EXTRA_OBJECT_KEY, objectKey);
        intent.putExtra(EXTRA_SIZE, size);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isArgumentValid(Bundle saveInstanceState) {
        // objectKey and size are optional. Without objectKey the cache folder is derived from the
        // url instead.
        return !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL))
                && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NAME));
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        url = getIntent().getStringExtra(EXTRA_URL);
        fileName = getIntent().getStringExtra(EXTRA_NAME);
        objectKey = getIntent().getStringExtra(EXTRA_OBJECT_KEY);
        fileSize = getIntent().getLongExtra(EXTRA_SIZE, 0L);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_show_file);
        operateView = (TextView) findViewById(R.id.operate);
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a download does nothing, because isDownloaded is false and
                // downloading is true.
                if (isDownloaded()) {
                    FileOpener.openFile(FileDownloadDetailActivity.this, new File(savePath()));
                } else if (!downloading) {
                    download();
                }
            }
        });
    }

    @Override
    public void bindData() {
        ((TextView) findViewById(R.id.tv_file_name)).setText(fileName);
        ((ImageView) findViewById(R.id.chat_item_file_type)).setImageResource(AttachCache.getInstance().getIconRes(fileName));
        ((TextView) findViewById(R.id.tv_file_size)).setText(fileSize > 0 ? FileSizeFormatter.format(fileSize) : "");
        operateView.setText(StringResources.getString(isDownloaded() ? R.string.dakai : R.string.xiazai));
    }

    private void download() {
        // The parent folder of the cache path is created first so the downloader can write into
        // it.
        File dir = new File(savePath()).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Anything starting with http, https included, is used as given. Other values are resolved
        // through AppConfig.getFileUrl.
        String remote = url.startsWith("http") ? url : AppConfig.getFileUrl(url);
        new FileOpener().download(remote, savePath(), new FileDownloadCallback() {
            @Override
            public void onStart() {
                downloading = true;
            }

            @Override
            public void onProgress(int progress) {
                // The percentage replaces the button text, for example 42 shows as "42%".
                operateView.setText(progress + "%");
            }

            @Override
            public void onFailure(String error) {
                downloading = false;
                // The partial file is removed so its existence can never later pass for a finished
                // download.
                new File(savePath()).delete();
                operateView.setText(StringResources.getString(R.string.xiazai));
                Toast.makeText(FileDownloadDetailActivity.this, StringResources.getString(R.string.download_file_fail),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String savePath) {
                downloading = false;
                operateView.setText(StringResources.getString(R.string.dakai));
            }
        });
    }

    private boolean isDownloaded() {
        return !downloading && new File(savePath()).exists();
    }

    private String savePath() {
        // With no objectKey the folder name is the url's hashCode as a string. The same url always
        // gives the same folder, so a finished download is found again on a later visit.
        return AttachCache.getInstance().getFilePath(TextUtils.isEmpty(objectKey) ? String.valueOf(url.hashCode()) : objectKey,
                fileName);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Back always returns RESULT_OK. Only this extra tells the caller whether the file is on
        // disk.
        data.putExtra("DOWNLOAD_RESULT", isDownloaded() ? "1" : "0");
        setResult(RESULT_OK, data);
        finish();
    }
}
