/*
 * Tells the web page whether an attachment is already in the local attachment cache. handle
 * unwraps the request, and checkFileExists builds the cache path from the file's md5 and name. It
 * then replies through handler.respond with result 1 if a file exists there and 0 if not.
 */
package com.talnodex.plugin.handler;

import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.DownloadEntity;
import com.talnodex.plugin.js.entity.DownloadEntityWrapper;
import com.talnodex.plugin.view.attachfile.AttachCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FileExistsHandler extends BaseJsHandler {
    public FileExistsHandler(String name, WebViewFragment fragment) {
        super(name, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<DownloadEntityWrapper>(false) {
            @Override
            protected JSONObject handle(DownloadEntityWrapper downloadEntityWrapper) {
                // A null wrapper only shows a toast, and the page gets no reply.
                if (downloadEntityWrapper == null) {
                    ToastUtils.show(fragment.getActivity(), "下载文件为空");
                } else {
                    checkFileExists(downloadEntityWrapper.getParams());
                }
                return null;
            }
        };
    }

    /**
     * Checks the disk directly on each call, so the answer reflects the file at that moment. A
     * JSON error is logged and no reply is sent.
     */
    public void checkFileExists(DownloadEntity entity) {
        String path = AttachCache.getInstance().getFilePath(entity.getFileInfo().getMd5(), entity.getFileInfo().getFileName());
        // 封装到json对象中
        JSONObject info = new JSONObject();
        try {
            File file = new File(path);
            info.put("result", file.exists()?"1":"0");
            handler.respond(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
