/*
 * Bridges a page download request to FileAttachDetailActivity and, once that activity returns,
 * tells the page whether the file now exists in the local attachment cache. handle keeps the
 * request in downloadParams and starts the activity for result. onActivityResult reads that stored
 * request back, so it must follow a handle call on the same instance. checkFileExists then sends
 * result "1" or "0" through the handler.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;

import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.DownloadEntity;
import com.talnodex.plugin.js.entity.DownloadEntityWrapper;
import com.talnodex.plugin.view.acitivity.FileAttachDetailActivity;
import com.talnodex.plugin.view.attachfile.AttachCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileAction extends BaseJsHandler {

    /**
     * Request kept between handle and onActivityResult; it stays null until a non-null request
     * arrives.
     */
    private DownloadEntity downloadParams;

    public DownloadFileAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<DownloadEntityWrapper>(false) {
            @Override
            protected JSONObject handle(DownloadEntityWrapper params) {
                // A null wrapper only shows a toast; no result is sent to the page.
                if (params == null) {
                    ToastUtils.show(fragment.getActivity(), "下载文件为空");
                } else {
                    downloadParams = params.getParams();
                    Intent intent = new Intent(fragment.getActivity(),
                            FileAttachDetailActivity.class);
                    DownloadEntity downloadEntity = params.getParams();
                    intent.putExtra("DOWNLOAD_ENTITY", downloadEntity);
                    // Request code 52 is the value onActivityResult matches before it runs the
                    // existence check.
                    fragment.startActivityForResult(intent, 52);
                }
                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read, so the check runs for any return with code 52,
        // whatever the activity reported.
        if (requestCode == 52) {
            checkFileExists(downloadParams);
        }
    }

    /**
     * Reports to the page whether the file is already present in the local attachment cache.
     */
    public void checkFileExists(DownloadEntity downloadParams) {
        if (downloadParams != null) {
            String filePath = AttachCache.getInstance().getFilePath(
                    downloadParams.getFileInfo().getMd5(), downloadParams.getFileInfo().getFileName());
            JSONObject json = new JSONObject();
            try {
                // The cache path comes from the file's md5 and name, and only presence on disk
                // decides "1" versus "0".
                if (new File(filePath).exists()) {
                    handler.sendResult(json.put("result", "1"));
                } else {
                    handler.sendResult(json.put("result", "0"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
