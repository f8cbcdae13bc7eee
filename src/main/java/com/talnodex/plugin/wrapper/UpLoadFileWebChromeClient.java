/*
 * Connects a web page's file input to the system content picker. onShowFileChooser keeps the
 * page's callback and opens a chooser through the fragment. The fragment's activity result must
 * then be passed to handleResult, which returns the chosen Uri, or null, to the page. Only one
 * pending callback is held at a time.
 */
package com.talnodex.plugin.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面中的文件上传控件（input type=file）：打开系统文件选择，选中的文件通过handleResult交回页面
 */
public class UpLoadFileWebChromeClient extends WebChromeClient {

    /**
     * Request code for the chooser launch; handleResult ignores results that carry any other code.
     */
    public static final int REQUEST_FILE_CHOOSER = 51;

    private final Fragment fragment;
    private ValueCallback<Uri[]> filePathCallback;

    public UpLoadFileWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (this.filePathCallback != null) {
            // A new request first answers the earlier pending one with null so that page stops
            // waiting.
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        // Returning true tells WebView that this client will call filePathCallback later, which
        // handleResult does.
        return true;
    }

    /**
     * 文件选择返回；取消时页面收到null
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // Only the single data Uri is read; a cancel or an empty result leaves result null, which
        // the page treats as no file chosen.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(result);
        // Clearing the field means the next request has no stale callback to answer.
        filePathCallback = null;
    }
}
